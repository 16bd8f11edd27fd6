package com.pelrenor.controlecomanda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.pelrenor.controlecomanda.Classes.Comanda;
import com.pelrenor.controlecomanda.Classes.Parametros;
import com.pelrenor.controlecomanda.Classes.Produto;
import com.pelrenor.controlecomanda.Util.HttpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import servidor.ServidorRest;

/**
 * Each test gets a fresh server stand-in on 127.0.0.1 and a free port, its address stored in
 * "config" the way Configuracao stores it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ComServidor {

    protected ServidorRest servidor;
    protected Application app;
    protected String ip;

    @Before
    public void iniciarServidor() throws Exception {
        servidor = ServidorRest.iniciar("127.0.0.1", 0, "stubs/server/dados.json");
        app = RuntimeEnvironment.getApplication();
        ip = "http://127.0.0.1:" + servidor.porta() + "/gen/rest/";
        config().edit().putString("ip", ip).commit();
        Parametros.getInstance().carregarParametros(app);
    }

    @After
    public void pararServidor() {
        servidor.parar();
    }

    protected SharedPreferences config() {
        return app.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** Turns the given switches of "config" on and reloads Parametros. */
    protected void ligar(String... chaves) {
        SharedPreferences.Editor editor = config().edit();
        for (String chave : chaves) {
            editor.putBoolean(chave, true);
        }
        editor.commit();
        Parametros.getInstance().carregarParametros(app);
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    protected void esperar(BooleanSupplier condicao) throws InterruptedException {
        long limite = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("a condição não se cumpriu a tempo");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected <T extends Activity> T abrir(Class<T> tela, Intent intent) {
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    /** The screen's toolbar title. */
    protected static String titulo(Activity tela) {
        CharSequence titulo = ((Toolbar) tela.findViewById(R.id.toolbar)).getTitle();
        return titulo == null ? "" : titulo.toString();
    }

    protected static String texto(View campo) {
        return ((TextView) campo).getText().toString();
    }

    /** The text of the TextView with this id inside a screen or a row. */
    protected static String texto(Object origem, int id) {
        return texto(origem instanceof Activity ? ((Activity) origem).findViewById(id) : ((View) origem).findViewById(id));
    }

    /** What the stand-in holds for a comanda now, read through the app's own HttpRequest. */
    protected Comanda comanda(String numero) {
        return new Gson().fromJson(new HttpRequest().GetFromUrl(ip + "TSMPedidoGENFood/CarregarComanda/" + numero), Comanda.class);
    }

    /** A product as the stand-in gives it by code (CarregarProdutoPorCodigo). */
    protected Produto produto(String codigo) {
        return new Gson().fromJson(new HttpRequest().GetFromUrl(ip + "TSMPedidoGENFood/CarregarProdutoPorCodigo/" + codigo), Produto.class);
    }

    /** Answers an InputSenderDialog: checks its label, types the text and presses OK. */
    protected static void responder(Dialog dialogo, String titulo, String texto) {
        AlertDialog d = (AlertDialog) dialogo;
        assertEquals(titulo, shadowOf(d).getTitle().toString());
        ((EditText) shadowOf(d).getView()).setText(texto);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void responder(String titulo, String texto) {
        responder(ShadowDialog.getLatestDialog(), titulo, texto);
    }
}
