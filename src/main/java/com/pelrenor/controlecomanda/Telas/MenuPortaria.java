/*
 * Menu for the portaria role: two buttons open the comanda lookup and comanda registration screens
 * on top of this one, and Sair asks for confirmation before ending the session. Logout resets only
 * the logged-in flag and the user id, leaving the stored name and password that Menu's logout
 * clears, then starts Login in a fresh task.
 */
package com.pelrenor.controlecomanda.Telas;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelrenor.controlecomanda.Classes.Parametros;
import com.pelrenor.controlecomanda.Login;
import com.pelrenor.controlecomanda.R;

public class MenuPortaria extends AppCompatActivity {

    private Parametros      parametros      = Parametros.getInstance();
    private Button          btnConsultarComanda;
    private Button          btnCadastrarComanda;
    private Button          btnSair;
    private String          ipServidor      = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_portaria);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Built once from the configured ip, with the path joined directly and no separator added.
        ipServidor              = parametros.getIp() + "TSMPedidoGENFood";

        btnSair                 = findViewById(R.id.btnSair);
        btnConsultarComanda     = findViewById(R.id.btnConsultarComanda);
        btnCadastrarComanda     = findViewById(R.id.btnCadastrarComanda);

        btnConsultarComanda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This screen is not finished, so back from ConsultaComanda returns here.
                Intent intent = new Intent(MenuPortaria.this, ConsultaComanda.class);
                startActivity(intent);
            }
        });

        btnCadastrarComanda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MenuPortaria.this, CadastrarComanda.class);
                startActivity(intent);
            }
        });

        btnSair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(MenuPortaria.this, R.style.AlertDialogCustom);
                builder.setMessage("Deseja realmente finalizar a sua sessão?");
                // Cancelable, so the back key closes the dialog without logging out.
                builder.setCancelable(true);

                builder.setPositiveButton(
                        "Sim",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The dialog is closed before logout starts Login and finishes
                                // this screen.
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

    }

    private void logout() {
        SharedPreferences.Editor myEditPreferences = getSharedPreferences("config", MODE_PRIVATE).edit();

        // Marks the session as ended and the user id as -1; commit writes synchronously, so the
        // values are stored before Login starts.
        myEditPreferences.putBoolean("logado",false);
        myEditPreferences.putInt("idUsuario",-1);
        myEditPreferences.commit();

        Intent intent = new Intent(this , Login.class);
        // NEW_TASK with CLEAR_TASK removes every screen of the current task, so back from Login
        // cannot return to this menu.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
