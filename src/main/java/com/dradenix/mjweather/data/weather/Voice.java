/*
 * Serializable holder of three strings, domain, background and sequence, whose toString prints all
 * three as name = value pairs.
 */
package com.dradenix.mjweather.data.weather;

import java.io.Serializable;

public class Voice implements Serializable{
    private static final long serialVersionUID = 1L;
   
    public String domain;
    public String background;
    public String sequence;
    
    
    @Override
    public String toString(){
        return "domain = " + domain + ", background = " + background + ", sequence = " + sequence;
    }
    
}
