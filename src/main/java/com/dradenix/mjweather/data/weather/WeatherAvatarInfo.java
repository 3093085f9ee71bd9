/*
 * Serializable avatar description with an id, a type, an update time, an isEmpty flag and two
 * lists. Layer entries pair a position with a code, and Word entries hold an order, a description,
 * an entry and a url.
 */
package com.dradenix.mjweather.data.weather;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeatherAvatarInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    
    public static class Layer implements Serializable{
        private static final long serialVersionUID = 1L;
        
        public int position;
        public String code;
    }
    
    public static class Word implements Serializable{
        private static final long serialVersionUID = 1L;

        public int order;
        public String description;
        public String entry;
        public String url;
    }
    
    
    public int avatarId;
    public int type;
    
    public long updatetime;
    
    public boolean isEmpty;
    
    public List<Layer> layers;
    public List<Word> words;
    
    public WeatherAvatarInfo(){
        layers = new ArrayList<> ();
        words = new ArrayList<> ();
    }
    /**
     * Empties both lists in place, which the constructor guarantees exist; avatarId, type,
     * updatetime and isEmpty keep their values.
     */
    public void clear(){
        layers.clear();
        words.clear();
    }
}
