/*
 * Callback that DataReciever calls with a fetched response string.
 */
package com.rentevan.jokhana;

public interface OnDataRecieved {
    void onDataRecieved(String response);
}
