/*
 * Stand-in for the numeric keypad library, which no package registry serves. Written from the
 * app's caller (BuscarProduto).
 */
package com.example.numpad;

import java.util.ArrayList;

public interface numPadClickListener {
    /**
     * Gets the digits typed so far, the newest first.
     */
    void onNumpadClicked(ArrayList<Integer> inputEditNumber);
}
