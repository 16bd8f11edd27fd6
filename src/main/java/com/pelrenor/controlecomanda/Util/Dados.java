package com.pelrenor.controlecomanda.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Offline copies of the product lists, kept by key in a store of their own, apart from "config".
 */
public class Dados {

    private SharedPreferences preferencias(Context ctx) {
        return ctx.getSharedPreferences("dados", Context.MODE_PRIVATE);
    }

    public void SalvarDados(Context ctx, String dados, String chave) {
        preferencias(ctx).edit().putString(chave, dados).apply();
    }

    /**
     * Gives "" when nothing is stored under the key.
     */
    public String CarregarDados(Context ctx, String chave) {
        return preferencias(ctx).getString(chave, "");
    }

    public void LimparDados(Context ctx) {
        preferencias(ctx).edit().clear().commit();
    }
}
