/*
 * Registers a tab for a customer: the form collects the tab number, name, document, birth date and
 * a cover choice, then posts them as JSON to a server. Two AsyncTasks share one progress dialog.
 * ConsultarDocumento looks up the typed document with a GET and fills in the name and birth date.
 * It can also mark the customer as blocked through clienteBloqueado and documentoCliente, which
 * validarCadastro reads before GravarComanda is allowed to post. When Parametros reports club
 * mode, the document, lookup, birth date and cover widgets are hidden, and validation skips their
 * checks. Mask supplies the TextWatcher that formats the birth date as the user types.
 */
package com.pelrenor.controlecomanda.Telas;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrenor.controlecomanda.Classes.Parametros;
import com.pelrenor.controlecomanda.R;
import com.pelrenor.controlecomanda.Util.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CadastrarComanda extends AppCompatActivity {

    private EditText edtComanda , edtNome , edtDataNascimento , edtDocumento ;
    private Switch swtCoverFeminino , swtCoverMasculino ;
    private SweetAlertDialog barraProgresso;
    /**
     * Set only when the user confirms the blocked-customer dialog from the lookup; validarCadastro
     * refuses the form only while the document field still equals documentoCliente, so editing the
     * document lifts the block without resetting the flag.
     */
    private boolean clienteBloqueado = false ;
    private String documentoCliente = "";

    /**
     * Singleton read for the club-mode switch and for the server base address that both request
     * URLs start with.
     */
    private Parametros parametros = Parametros.getInstance() ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastra_comanda);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        edtComanda             = findViewById(R.id.edtComanda);
        edtDocumento           = findViewById(R.id.edtDocumento);
        TextView lblDocumento  = findViewById(R.id.lblDocumento);
        TextView lblDataNasc   = findViewById(R.id.lblDataNascimento);
        TextView lblCouver     = findViewById(R.id.lblCouver);
        edtNome                = findViewById(R.id.edtNome);
        edtDataNascimento      = findViewById(R.id.edtDataNascimento);
        // The mask yields at most 10 characters (dd/MM/yyyy), which is the exact length
        // validarCadastro demands for the birth date.
        edtDataNascimento.addTextChangedListener(Mask.insert("##/##/####", edtDataNascimento));
        swtCoverFeminino       = findViewById(R.id.swtCoverFeminino);
        swtCoverMasculino      = findViewById(R.id.swtCoverMasculino);
        Button btnBuscar       = findViewById(R.id.btnBuscar);
        Button btnVoltar       = findViewById(R.id.btnVoltar);
        Button btnGravarComanda= findViewById(R.id.btnGravarComanda);

        // One dialog serves both tasks: each onPreExecute retitles and shows it, and every branch
        // of each onPostExecute dismisses it.
        barraProgresso = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        barraProgresso.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        barraProgresso.setTitleText("Processando...");
        barraProgresso.setCancelable(false);

        // In club mode these widgets are hidden; validation then skips the document because it
        // checks visibility, and skips the birth date because it checks isClubeTiro directly.
        if (parametros.isClubeTiro()){
            lblDocumento.setVisibility(View.GONE);
            edtDocumento.setVisibility(View.GONE);
            btnBuscar.setVisibility(View.GONE);
            edtDataNascimento.setVisibility(View.GONE);
            swtCoverFeminino.setVisibility(View.GONE);
            swtCoverMasculino.setVisibility(View.GONE);
            lblDataNasc.setVisibility(View.GONE);
            lblCouver.setVisibility(View.GONE);
        }

        btnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty document field starts no lookup and gives no feedback.
                if (edtDocumento.getText().toString().length() > 0) {
                    new ConsultarDocumento().execute();
                }
            }
        });
        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnGravarComanda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs on the UI thread and shows its own error dialog, so the save
                // task starts only when it returns true.
                if (validarCadastro()) {
                    new GravarComanda().execute();
                }
            }
        });

        edtComanda.requestFocus();
        final Handler handler = new Handler();
        // Posted through a Handler created on the main thread, so the forced keyboard opens one
        // second later on the UI thread for the focused tab field.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(edtComanda.getWindowToken(),InputMethodManager.SHOW_FORCED, 0);
            }
        }, 1000);

        // The two switches mirror each other, so after any user toggle exactly one is on. For
        // example, turning feminine off sets masculine on, and masculine's listener then sets
        // feminine to false, which it already is, so no further change fires. "SEM COVER" can only
        // be sent if neither switch has been touched and both start unchecked.
        swtCoverFeminino.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                swtCoverMasculino.setChecked(!isChecked);
            }
        });

        swtCoverMasculino.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                swtCoverFeminino.setChecked(!isChecked);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Each failed check appends one line to mensagem; for example, an empty tab number plus a
     * 7-character document gives a two-line message. A blocked customer with the same document
     * takes precedence, so only the blocked dialog appears and the other errors are not listed.
     * Either dialog means a false result.
     */
    public Boolean validarCadastro() {
        boolean cadastroValido = false;
        String mensagem = "";

        if (edtComanda.getText().toString().length() == 0) {
            mensagem = "- Numero da Comanda nao Informado\n";
        }

        if (edtDocumento.getVisibility() == View.VISIBLE) {
            // Document is required only while visible and must be at least 9 characters long.
            if (edtDocumento.getText().toString().length() < 9) {
                mensagem += "- Documento nao Informado ou Icorreto\n";
            }
        }
        if (edtNome.getText().toString().length() == 0) {
            mensagem += "- Nome nao Informado\n";
        }
        // Exactly 10 characters means the mask has been filled completely.
        if (edtDataNascimento.getText().toString().length() != 10 && !parametros.isClubeTiro()) {
            mensagem += "- Data de Nascimento nao Informado ou Icorreto\n";
        }
        if (clienteBloqueado && edtDocumento.getText().toString().equals(documentoCliente)) {
            final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText("CLIENTE BLOQUEADO!!");
            pDialog.setConfirmText("OK");
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    pDialog.dismiss();
                }
            });
            pDialog.setCancelable(false);
            pDialog.show();
        } else {
            if (mensagem.length() > 0) {
                final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                pDialog.setTitleText("CORRIJA O CADASTRO");
                pDialog.setContentText(mensagem);
                pDialog.setConfirmText("OK");
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        pDialog.dismiss();
                    }
                });
                pDialog.setCancelable(false);
                pDialog.show();
            } else {
                cadastroValido = true;
            }
        }
        return cadastroValido;
    }

    /**
     * Queries the server for the typed document and fills the form from the reply; it also records
     * a block once the user confirms it.
     */
    private class ConsultarDocumento extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            barraProgresso.setTitleText("Consulta Documento...");
            barraProgresso.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            HttpRequest comp = new HttpRequest();
            // The document text is appended to the URL as typed, with no encoding.
            return comp.GetFromUrl(parametros.getIp()+"TSMPedidoGENFood/ConsultarDocumentoPortaria/"+edtDocumento.getText().toString());
        }

        @Override
        protected void onPostExecute(String resp) {
            // A literal "null" or an empty body means nothing was found: the dialog closes and the
            // form stays as it is.
            if (!resp.equals("null") && !resp.equals("")) {
                barraProgresso.dismiss();
                try {
                    JsonObject dados = JsonParser.parseString(resp).getAsJsonObject();
                    // The flag and the document are stored inside the OK handler, so they are
                    // captured only when the user dismisses the dialog.
                    if (dados.has("cliente_bloqueado") && dados.get("cliente_bloqueado").getAsBoolean()) {
                        final SweetAlertDialog pDialog = new SweetAlertDialog(CadastrarComanda.this, SweetAlertDialog.ERROR_TYPE);
                        pDialog.setTitleText("CLIENTE BLOQUEADO!!");
                        pDialog.setConfirmText("OK");
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                pDialog.dismiss();
                                clienteBloqueado = true;
                                documentoCliente = edtDocumento.getText().toString();

                            }
                        });
                        pDialog.setCancelable(false);
                        pDialog.show();
                    } else {
                        // A missing key or a non-object reply throws here and ends in the catch
                        // below, which shows a toast with the exception message.
                        edtNome.setText(dados.get("foodClienteNome").getAsString());

                        // Zero or negative leaves the birth date field untouched. A positive value
                        // is a day count added to 1899-12-30, so 36526 becomes 01/01/2000.
                        if (dados.get("foodClienteDataNscimento").getAsInt() > 0) {
                            // a data chega como numero de dias contados a partir de 30/12/1899
                            SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
                            Calendar calendario = Calendar.getInstance();
                            try {
                                calendario.setTime(formato.parse("1899-12-30"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Adding to DAY_OF_MONTH rolls over months and years, so a single add
                            // covers any count.
                            calendario.add(Calendar.DAY_OF_MONTH, dados.get("foodClienteDataNscimento").getAsInt());
                            SimpleDateFormat formataData = new SimpleDateFormat("dd/MM/yyyy");
                            // The mask watcher on this field reformats the text; an already
                            // formatted 10-character date keeps its form.
                            edtDataNascimento.setText(formataData.format(calendario.getTime()));
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(CadastrarComanda.this, "Ocorreu um erro! Tente novamente mais tarde.\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                barraProgresso.dismiss();
            }
        }
    }

    /**
     * Builds the tab record from the form fields and posts it; on success it clears the form for
     * the next entry.
     */
    private class GravarComanda extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            barraProgresso.setTitleText("Cadastrar Comanda...");
            barraProgresso.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            JsonObject jsonEnvio = new JsonObject();
            HttpRequest comp = new HttpRequest();

            jsonEnvio.addProperty("comanda", edtComanda.getText().toString());
            // The name is sent in upper case; the document is always sent, even when its field is
            // hidden in club mode.
            jsonEnvio.addProperty("nome", edtNome.getText().toString().toUpperCase());
            jsonEnvio.addProperty("documento", edtDocumento.getText().toString());
            // Default cover, overwritten below when a switch is on; feminine is checked first.
            jsonEnvio.addProperty("cover", "SEM COVER");
            if (swtCoverFeminino.isChecked()) {
                jsonEnvio.addProperty("cover", "FEMININO");
            } else if (swtCoverMasculino.isChecked()) {
                jsonEnvio.addProperty("cover", "MASCULINO");
            }
            // Spaces are removed; in club mode the hidden field is sent as it stands, possibly
            // empty.
            jsonEnvio.addProperty("data_nascimento", edtDataNascimento.getText().toString().replaceAll(" ", ""));
            return comp.PostFromUrl(parametros.getIp()+"TSMPedidoGENFood/CadastrarComandaPortaria", jsonEnvio.toString());
        }

        @Override
        protected void onPostExecute(String resp) {
            // A null, "null" or empty reply only closes the progress dialog, with no message to
            // the user.
            if (!(resp == null) && !resp.equals("null") && !resp.equals("")) {
                barraProgresso.dismiss();
                try {
                    JsonObject dados = JsonParser.parseString(resp).getAsJsonObject();
                    // Any status containing "OK" as a substring counts as success.
                    if (dados.get("status").getAsString().contains("OK")) {
                        // Clearing the text fields leaves the switches and clienteBloqueado as
                        // they were; because the document field is now empty, the block no longer
                        // matches.
                        edtComanda.setText("");
                        edtNome.setText("");
                        edtDocumento.setText("");
                        edtDataNascimento.setText("");
                        edtComanda.requestFocus();
                        CadastrarComanda.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        Toast.makeText(CadastrarComanda.this, "Comanda cadastrada com sucesso!", Toast.LENGTH_LONG).show();
                    } else {
                        final SweetAlertDialog pDialog = new SweetAlertDialog(CadastrarComanda.this, SweetAlertDialog.WARNING_TYPE);
                        pDialog.setTitleText("COMANDA NAO CADASTRADA");
                        pDialog.setContentText(dados.get("status").getAsString());
                        pDialog.setConfirmText("OK");
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                pDialog.dismiss();
                                // On a rejected save only the tab number is cleared, so the same
                                // customer can be retried with another number.
                                edtComanda.setText("");
                                edtComanda.requestFocus();
                                CadastrarComanda.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                            }
                        });
                        pDialog.setCancelable(false);
                        pDialog.show();
                    }
                } catch (Exception e) {
                    // An unparsable reply or a missing status gets a generic warning with no
                    // detail.
                    final SweetAlertDialog pDialog = new SweetAlertDialog(CadastrarComanda.this, SweetAlertDialog.WARNING_TYPE);
                    pDialog.setTitleText("COMANDA NAO CADASTRADA");
                    pDialog.setConfirmText("OK");
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            pDialog.dismiss();
                        }
                    });
                    pDialog.setCancelable(false);
                    pDialog.show();

                }
            } else {
                barraProgresso.dismiss();
            }
        }
    }

    /**
     * Holds the formatting helpers; insert is the only one used by this screen.
     */
    public abstract static class Mask {

        /**
         * The watcher keeps the last unmasked text in old. Its own setText triggers onTextChanged
         * again, and isUpdating makes that second call only record the new text and return.
         */
        public static TextWatcher insert(final String mask, final EditText ediTxt) {
            return new TextWatcher() {
                boolean isUpdating;
                String old = "";

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String str = Mask.unmask(s.toString());
                    String mascara = "";
                    if (isUpdating) {
                        old = str;
                        isUpdating = false;
                        return;
                    }
                    int i = 0;
                    // '#' takes the next digit, and other mask characters are inserted only while
                    // the digit count grows. Typing "2" after "1" walks '#' to '1', '#' to '2',
                    // then '/' to '/'; the next '#' has no digit and breaks, giving "12/". When
                    // the count does not grow, separator positions take digits like '#'. Digits
                    // beyond the mask's 8 slots are dropped, because the loop ends with the mask.
                    for (char m : mask.toCharArray()) {
                        // separadores da mascara so sao inseridos enquanto o texto cresce
                        if (m != '#' && str.length() > old.length()) {
                            mascara += m;
                            continue;
                        }
                        try {
                            mascara += str.charAt(i);
                        } catch (Exception e) {
                            break;
                        }
                        i++;
                    }
                    isUpdating = true;

                    ediTxt.setText(mascara);

                    // Moves the cursor to the end of the rebuilt text.
                    ediTxt.setSelection(mascara.length());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
        }

        /**
         * Strips only '.', '-', '/', '(' and ')'; any other character, such as a space, stays in
         * the result.
         */
        private static String unmask(String s) {
            return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "");
        }

    }


}
