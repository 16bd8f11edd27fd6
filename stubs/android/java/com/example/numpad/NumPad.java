/*
 * Stand-in for the numeric keypad library, which no package registry serves. Written from the
 * app's caller (BuscarProduto): digit keys 0-9 and a delete key. Each key press hands the digits
 * typed so far to the listener, the newest first.
 */
package com.example.numpad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.GridLayout;

import java.util.ArrayList;

public class NumPad extends GridLayout {

    private final ArrayList<Integer> digitos = new ArrayList<>();
    private NumPadClick numPadClick;

    public NumPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        for (int tecla = 1; tecla <= 9; tecla++) {
            adicionarTecla(tecla);
        }
        adicionarTecla(0);
        Button apagar = new Button(context);
        apagar.setText("Apagar");
        apagar.setOnClickListener(v -> {
            if (!digitos.isEmpty()) {
                digitos.remove(0);
            }
            avisar();
        });
        addView(apagar);
    }

    private void adicionarTecla(final int digito) {
        Button tecla = new Button(getContext());
        tecla.setText(String.valueOf(digito));
        tecla.setOnClickListener(v -> {
            digitos.add(0, digito);
            avisar();
        });
        addView(tecla);
    }

    private void avisar() {
        if (numPadClick != null) {
            numPadClick.onNumpadClicked(digitos);
        }
    }

    public void setOnNumPadClickListener(NumPadClick numPadClick) {
        this.numPadClick = numPadClick;
    }
}
