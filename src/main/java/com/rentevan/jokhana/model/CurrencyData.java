/*
 * Wraps one string given at construction and returns it unchanged.
 */
package com.rentevan.jokhana.model;

public class CurrencyData {

    String data;

    public CurrencyData(String data){
        this.data = data;
    }

    public String getData(){
        return data;
    }
}
