/*
 * Start screen for an operator: a comanda number is typed in, read from an NFC tag id or left in
 * the field, then opened in BuscarProduto or VisualizarComanda. Parametros flags choose the target
 * screen and whether the first CPF digits are asked for first. They also decide which optional
 * buttons are visible, the input's maximum length, and whether the keyboard or the QR scanner is
 * the expected input. edtComanda is a public static field: onResume opens any number found in it,
 * and consultarComanda clears it after launching, so each number is used once. Sair asks for
 * confirmation, wipes the stored session and restarts at Login in a new task.
 */
package com.pelrenor.controlecomanda.Telas;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelrenor.controlecomanda.Classes.Parametros;
import com.pelrenor.controlecomanda.Login;
import com.pelrenor.controlecomanda.R;
import com.pelrenor.controlecomanda.Util.InputSenderDialog;

public class Menu extends AppCompatActivity {

    private Button btnSair;
    private ImageButton btnConfiguracoes;
    private Button btnConsultarPedido;
    private Button btnPortaria;
    private Button btnListarComandas;
    /**
     * Static, so it keeps pointing at the view of the Menu instance created most recently; each
     * onCreate reassigns it.
     */
    public static EditText edtComanda;

    private Parametros parametros = Parametros.getInstance();

    /**
     * Request code passed with the camera permission request.
     */
    private static final int CODE_PERMISSION_CAMERA = 1;

    /**
     * Set only when the NFC flag is on; it stays null otherwise, and the device may have no
     * adapter at all.
     */
    NfcAdapter nfcAdapter;
    Tag myTag;
    PendingIntent pendingIntent;
    IntentFilter[] intentFilters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        Toolbar     toolbar     = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.app_name);

        btnSair = findViewById(R.id.btnSair);
        btnConfiguracoes = findViewById(R.id.btnConfiguracoes);
        btnConsultarPedido = findViewById(R.id.btnConsultarPedido);
        btnPortaria = findViewById(R.id.btnPortaria);
        edtComanda = findViewById(R.id.edtNumeroComanda);
        btnListarComandas = findViewById(R.id.btnListarComandas);

        // Caps the field at getTamanhoComanda() characters; InputFilters also apply to setText, so
        // a longer tag id written by readFromIntent is cut to that length.
        edtComanda.setFilters(new InputFilter[] {new InputFilter.LengthFilter(parametros.getTamanhoComanda())  });

        Button lerCodigoBarras = findViewById(R.id.btnLerCodigoBarras);

        // Each optional entry point is hidden when its Parametros flag is off; its listener is
        // still wired below.
        if (!parametros.isConsultarComandaQrCode()) {
            lerCodigoBarras.setVisibility(View.GONE);
        }

        if (!parametros.isListaComandas())
            btnListarComandas.setVisibility(View.GONE);

        if (!parametros.isAppPortaria())
            btnPortaria.setVisibility(View.GONE);

        // Only the intent that launched this activity is inspected for a tag, and only when the
        // NFC flag is on and the device has an adapter; a recreated screen does not read it again.
        if (parametros.isLerTagNfc()) {

            NfcManager nfcManager = (NfcManager) getSystemService(Context.NFC_SERVICE);
            nfcAdapter = nfcManager.getDefaultAdapter();

            if(nfcAdapter != null){
                if (savedInstanceState == null) readFromIntent(getIntent());
            }else{
                Toast.makeText(this, "Celular não suporta NFC!", Toast.LENGTH_SHORT).show();
            }
        }

        lerCodigoBarras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The permission request is asynchronous, so on a tap made before permission is
                // granted the check below fails, and the scanner opens only on a later tap.
                checarPermissao();

                if (ContextCompat.checkSelfPermission(Menu.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Menu.this, ScanActivity.class);
                    startActivity(intent);
                }
            }
        });

        btnConfiguracoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Menu.this, Configuracao.class);
                startActivity(intent);
            }
        });

        btnPortaria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Menu.this, MenuPortaria.class);
                startActivity(intent);
            }
        });

        btnListarComandas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Menu.this, ListaComandas.class);
                startActivity(intent);
            }
        });

        btnConsultarPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The length is checked before trimming: input of only spaces passes, is trimmed
                // to empty, and consultarComanda then shows its own message.
                if(edtComanda.getText().toString().length() > 0){
                        edtComanda.setText(edtComanda.getText().toString().trim());
                        consultarComanda();
                }else{
                    Toast.makeText(getApplicationContext(), "Informe o número da comanda para iniciar.", Toast.LENGTH_LONG).show();
                    edtComanda.requestFocus();

                    // The keyboard is forced open only when the QR scanner is not the configured
                    // way to enter a number.
                    if (!parametros.isConsultarComandaQrCode()) {
                        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }

                }

            }
        });

        btnSair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(Menu.this, R.style.AlertDialogCustom);
                builder.setMessage("Deseja realmente finalizar a sua sessão?");
                builder.setCancelable(true);

                builder.setPositiveButton(
                        "Sim",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                logout();
                            }
                        });

                builder.setNegativeButton(
                        "Não",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                builder.create().show();
            }
        });

        edtComanda.requestFocus();

        // One second after creation, the keyboard is shown for typed input, or hidden when QR
        // reading is enabled.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            public void run() {

                if (!parametros.isConsultarComandaQrCode()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(edtComanda.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtComanda.getWindowToken(), 0);
                }

            }
        }, 1000);

        try {
            // The version label comes from this package's versionName; if the lookup fails, only
            // the stack trace is printed and the layout's text stays.
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;

            TextView txtVersao = findViewById(R.id.txtVersao);
            txtVersao.setText("Versão " + version);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the stored login flag, user id, name and password with false, -1 and empty
     * strings; commit writes synchronously, so the values are saved before Login starts.
     */
    private void logout() {
        SharedPreferences.Editor myEditPreferences = getSharedPreferences("config", MODE_PRIVATE).edit();

        myEditPreferences.putBoolean("logado",false);
        myEditPreferences.putInt("idUsuario",-1);
        myEditPreferences.putString("nomeUsuario","");
        myEditPreferences.putString("senhaUsuario","");
        myEditPreferences.commit();

        Intent intent = new Intent(this , Login.class);
        // NEW_TASK with CLEAR_TASK drops every screen of the current task, so back from Login
        // cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Reads the field, launches the chosen screen and clears the field; callers set the text
     * first, as the click handler, onResume and readFromIntent do.
     */
    public void consultarComanda() {

        if (edtComanda.getText().length() > 0) {

            // Keeps digits only, so "12-3a" becomes "123"; text with no digits, such as "ab",
            // passes the length check and yields an empty number.
            final String comanda = edtComanda.getText().toString().replaceAll("[^0-9]","");
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);

            // With CPF validation on, the screen opens only from the dialog's OK with a non-blank
            // answer, and the answer's digits go along as the "cpf" extra.
            if (parametros.isValidarCPFComanda()) {

                String label = "4 Primeiros Digitos CPF";
                boolean password = false;

                new InputSenderDialog(label, password, this, new InputSenderDialog.InputSenderDialogListener() {
                    @Override
                    public void onOK(String cpf) {
                        Intent intent;

                        if (!cpf.trim().equals("")){

                            if (parametros.isInserirItemPeloCodigo()) {
                                intent = new Intent(Menu.this, BuscarProduto.class);

                            } else {
                                intent = new Intent(Menu.this, VisualizarComanda.class);

                            }

                            // Both targets get the same flags and extras; only the class differs,
                            // by isInserirItemPeloCodigo.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("comanda", comanda);
                            intent.putExtra("cpf", cpf.replaceAll("[^0-9]",""));
                            startActivity(intent);
                        }
                    }
                }).setNumber("").show();

            }else {

                Intent intent;
                if (parametros.isInserirItemPeloCodigo()) {

                    intent = new Intent(Menu.this, BuscarProduto.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("comanda", comanda);
                    startActivity(intent);
                } else {

                    intent = new Intent(Menu.this, VisualizarComanda.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("comanda", comanda);
                    startActivity(intent);
                }

            }

            // Cleared right away, even while the CPF dialog is still open. The number was already
            // copied into the final local comanda that the dialog's callback uses, and an empty
            // field keeps onResume from opening it again.
            edtComanda.setText("");
        } else {
            Toast.makeText(this, "Comanda nao informada ou incorreta, verifique!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any non-blank number present in the field when the screen resumes is opened;
        // consultarComanda then clears it, so the next resume does not reopen it.
        if (edtComanda.getText().toString().trim().length() > 0) {
            edtComanda.setText(edtComanda.getText().toString().trim());
            consultarComanda();
        }

    }


    /**
     * Requests the camera permission under CODE_PERMISSION_CAMERA in both branches; when the
     * system says an explanation is due, a toast is shown first.
     */
    private void checarPermissao() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Toast.makeText(this, "Não há permissão para utilizar a camera!", Toast.LENGTH_SHORT).show();
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, CODE_PERMISSION_CAMERA );
            } else
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA }, CODE_PERMISSION_CAMERA );
        }
    }

    private void readFromIntent(Intent intent) {

        // Acts only on tag, tech or NDEF discovery actions; other launch intents, such as the
        // launcher's, are ignored.
        if (parametros.isLerTagNfc()) {

            String action = intent.getAction();
            if(NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                    || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                    || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {

                Parcelable[] rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
                // When NDEF messages are present, they are only cast into msgs and no comanda is
                // opened; the tag-id path below runs only without them.
                if (rawMessages != null) {
                    NdefMessage[] msgs = new NdefMessage[rawMessages.length];
                    for (int i = 0; i < rawMessages.length; i++) {
                        msgs[i] = (NdefMessage) rawMessages[i];
                    }

                } else {
                    Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

                    // Without NDEF messages, the tag id is used as the comanda number
                    edtComanda.setText(dumpTagData(tag));
                    consultarComanda();
                }
            }
        }
    }

    // Reads the bytes as an unsigned little-endian number
    private long toDec(byte[] bytes)
    {
        // Example: id bytes {0x01, 0x02} give 1*1 + 2*256 = 513, and the & 0xff mask turns a byte
        // of -1 into 255 instead of a negative value. From the eighth byte on the long can wrap,
        // and from the ninth on factor has become 0.
        long result = 0;
        long factor = 1;
        for (int i = 0; i < bytes.length; ++i) {
            long value = bytes[i] & 0xffl;
            result += value * factor;
            factor *= 256l;
        }
        return result;
    }

    private String dumpTagData(Tag tag) {
        // Decimal text of the tag id, which readFromIntent writes into the comanda field.
        return Long.toString(toDec(tag.getId()));
    }

}
