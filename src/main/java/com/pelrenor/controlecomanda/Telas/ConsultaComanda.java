/*
 * This activity checks whether a comanda, typed by number, is open. Pressing Enter or the
 * Pesquisar button starts a ConsultarComanda task, but only when the field is not empty. The task
 * requests ConsultarComandaAberta/<number> from the address in Parametros and shows an open or
 * closed image depending on whether the reply's "status" contains "SIM". Typing a new number
 * clears the previous image. A single progress dialog, built in onCreate, is reused by every
 * query.
 */
package com.pelrenor.controlecomanda.Telas;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrenor.controlecomanda.Classes.Parametros;
import com.pelrenor.controlecomanda.R;
import com.pelrenor.controlecomanda.Util.HttpRequest;

public class ConsultaComanda extends AppCompatActivity {
    private ImageView imgConsultaComanda;
    private EditText edtComanda;
    private Button btnPesquisarComanda;
    private Button btnVoltar;

    private Parametros parametros = Parametros.getInstance();
    /**
     * Built once in onCreate; each query shows it in onPreExecute and dismisses it in
     * onPostExecute.
     */
    private SweetAlertDialog barraProgresso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulta_comanda);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        edtComanda = findViewById(R.id.edtComanda);
        btnPesquisarComanda = findViewById(R.id.btnPesquisarComanda);
        btnVoltar = findViewById(R.id.btnVoltar);
        imgConsultaComanda = findViewById(R.id.imgConsultaComanda);

        barraProgresso = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        barraProgresso.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        barraProgresso.setTitleText("Processando...");
        barraProgresso.setCancelable(false);

        edtComanda.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the last result as soon as a new number is typed. The setText("") after a
                // result gives length 0, so the result image stays visible.
                if (s.length() != 0) {
                    imgConsultaComanda.setBackground(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edtComanda.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to key-down means one Enter press starts one query, not a second
                // one on key-up.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            if (edtComanda.getText().toString().length() > 0) {
                                new ConsultarComanda().execute();
                                // Consumes the Enter key. With an empty field the event falls
                                // through and false is returned, so the key is handled normally.
                                return true;
                            }
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnPesquisarComanda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtComanda.getText().toString().length() > 0) {
                    new ConsultarComanda().execute();
                }
            }
        });

    }

    /**
     * Also reached through btnVoltar; both simply close the screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    private class ConsultarComanda extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            barraProgresso.setTitleText("Consulta Comanda...");
            barraProgresso.show();
        }

        protected String doInBackground(String... params) {
            HttpRequest req = new HttpRequest();
            // The typed number is appended as the last path segment without encoding.
            return req.GetFromUrl(parametros.getIp() + "TSMPedidoGENFood/ConsultarComandaAberta/"
                    + edtComanda.getText().toString());
        }

        protected void onPostExecute(String result) {
            // A "null" or empty reply closes the dialog with no message and leaves the image as it
            // was.
            if (result.equals("null") || result.equals("")) {
                barraProgresso.dismiss();
                return;
            }

            barraProgresso.dismiss();

            try {

                // A non-JSON reply, a non-object reply or a missing "status" throws here, and the
                // catch below shows the exception message in a toast.
                JsonObject o = JsonParser.parseString(
                        result
                ).getAsJsonObject();

                // Any status containing "SIM" counts as open; every other value shows the closed
                // image.
                if(o.get("status").getAsString().contains("SIM")){
                    imgConsultaComanda.setBackground(getResources().getDrawable(R.drawable.comanda_aberta));
                }else{
                    imgConsultaComanda.setBackground(getResources().getDrawable(R.drawable.comanda_encerrada));
                }

                edtComanda.setText("");
                edtComanda.requestFocus();
                // Keeps the keyboard open so the next number can be typed right away.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            } catch (Exception e) {
                Toast.makeText(ConsultaComanda.this, "Ocorreu um erro! Tente novamente mais tarde.\n"+e.getMessage(), Toast.LENGTH_LONG).show();
            }

        }
    }


}
