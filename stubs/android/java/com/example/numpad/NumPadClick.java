/*
 * Stand-in for the numeric keypad library, which no package registry serves. Written from the
 * app's caller (BuscarProduto): wraps the listener that NumPad calls.
 */
package com.example.numpad;

import java.util.ArrayList;

public class NumPadClick {

    private final numPadClickListener listener;

    public NumPadClick(numPadClickListener listener) {
        this.listener = listener;
    }

    void onNumpadClicked(ArrayList<Integer> digitos) {
        listener.onNumpadClicked(digitos);
    }
}
