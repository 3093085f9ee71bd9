package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the AMap search SDK's geocoder (stubs/lib, see README). The reverse geocode hands on
 * to the device's android.location.Geocoder on a worker thread and reports on the main thread:
 * rCode 0 with the address lines joined, or ERROR_GEOCODER when the device geocoder fails.
 */
public class GeocodeSearch {

    /** Coordinates in AMap's system. */
    public static final String AMAP = "autonavi";

    static final int ERROR_GEOCODER = 1;

    private final Context mContext;
    private OnGeocodeSearchListener mListener;

    public GeocodeSearch(Context context) {
        mContext = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                RegeocodeResult result = null;
                int rCode = 0;
                try {
                    List<Address> list = new Geocoder(mContext).getFromLocation(
                            query.mPoint.getLatitude(), query.mPoint.getLongitude(), 1);
                    StringBuilder text = new StringBuilder();
                    if (list != null && !list.isEmpty()) {
                        for (int i = 0; i <= list.get(0).getMaxAddressLineIndex(); i++) {
                            text.append(list.get(0).getAddressLine(i));
                        }
                    }
                    result = new RegeocodeResult(new RegeocodeAddress(text.toString()));
                } catch (Exception e) {
                    rCode = ERROR_GEOCODER;
                }
                final RegeocodeResult answer = result;
                final int code = rCode;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onRegeocodeSearched(answer, code);
                        }
                    }
                });
            }
        }).start();
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        /**
         * Nothing in this stub calls this, as it offers no forward geocode; the SDK's
         * GeocodeSearch also has getFromLocationNameAsyn, whose answer arrives here.
         */
        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
