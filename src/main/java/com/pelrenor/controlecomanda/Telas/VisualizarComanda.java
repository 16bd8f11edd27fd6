/*
 * Shows one comanda (a customer's order) loaded from a server, lists its items, and lets the user
 * add items, send the order for printing, move all its items to another comanda, or set its table
 * and head count. onCreate wires the views and listeners and creates the empty item list, adapter
 * and Pedido. onResume then takes the comanda number and CPF prefix from the intent and calls
 * carregarComanda. That method fetches the comanda as JSON with Ion, fills comandaObjeto, the list
 * and the labels, and may ask for a table or head count. comandaObjeto is the state everything
 * shares: each later request serializes it with Gson as the body, and the screens opened from here
 * receive it as an extra.
 */
package com.pelrenor.controlecomanda.Telas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelrenor.controlecomanda.Adapter.ItensAdapter;
import com.pelrenor.controlecomanda.Classes.Comanda;
import com.pelrenor.controlecomanda.Classes.Parametros;
import com.pelrenor.controlecomanda.Classes.Pedido;
import com.pelrenor.controlecomanda.Classes.PedidoItem;
import com.pelrenor.controlecomanda.R;
import com.pelrenor.controlecomanda.Util.Dados;
import com.pelrenor.controlecomanda.Util.InputSenderDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VisualizarComanda extends AppCompatActivity {
    private Button btnEnviarComanda;
    private Button btnFiltro;
    private ListView listViewItens;
    private ImageButton btnVoltar;
    private TextView lblValorPedido;
    private TextView lblHora;
    private Toolbar toolbar;
    /**
     * When true, carregarComanda keeps only items whose isImprimir is true. btnFiltro flips it and
     * triggers a reload.
     */
    private boolean filtrarProdutos = false;
    /**
     * User name from Parametros, written into the comanda as its garcom on every load so a sent
     * order carries it.
     */
    private String garcon;
    /**
     * Holds only the comanda number and the digit-only CPF prefix read from the intent;
     * carregarComanda uses both to build its URL.
     */
    private Pedido pedido;
    /**
     * Null until the first load callback runs, then replaced on each load. Requests post it as
     * their body, and the add and item screens receive it as an extra.
     */
    private Comanda comandaObjeto;
    /**
     * One non-cancelable progress dialog, reused by every load and dismissed in that load's
     * finally block.
     */
    private SweetAlertDialog barraProgresso;
    /**
     * Read once in onCreate, so a change made in Configuracao only takes effect when this activity
     * is created again.
     */
    private boolean inserirItemPeloCodigo = false;
    ItensAdapter itensAdapter;
    /**
     * The very instance given to ItensAdapter, so it must be cleared and refilled in place and
     * never reassigned, or notifyDataSetChanged would show a stale list.
     */
    List<PedidoItem> lista;
    private Parametros parametros = Parametros.getInstance();

    @Override
    public void onResume() {
        super.onResume();
        // Emptied before each reload so returning from an add or edit screen does not show items
        // twice. onCreate has already created it, because onResume runs after onCreate.
        lista.clear();

        // Without extras, the comanda number and prefix already held in pedido are used again.
        if (getIntent().getExtras() != null) {
            Intent intent = getIntent();
            this.pedido.setComanda(String.valueOf(intent.getStringExtra("comanda")));
            // Only the digits of the CPF are kept, e.g. "123.456" becomes "123456"; an empty
            // result makes carregarComanda use the URL without a CPF.
            this.pedido.setPrefixoCPF(String.valueOf(intent.getStringExtra("cpf")).replaceAll("[^0-9]", ""));
        }

        // The comanda is reloaded on every resume, so items added or changed in child screens show
        // up when the user comes back.
        carregarComanda(pedido.getComanda());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visualizar_comanda);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        inserirItemPeloCodigo = parametros.isInserirItemPeloCodigo();

        btnEnviarComanda = findViewById(R.id.btnEnviarComanda);
        btnVoltar = findViewById(R.id.btnVoltar);
        btnFiltro = findViewById(R.id.btnFiltro);
        listViewItens = findViewById(R.id.listViewItens);
        lblValorPedido = findViewById(R.id.lblValorPedido);
        lblHora = findViewById(R.id.lblHora);
        // The dialog is non-cancelable so the user cannot act on a half-loaded comanda; the load
        // callback dismisses it.
        barraProgresso = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        barraProgresso.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        barraProgresso.setTitleText("Carregando");
        barraProgresso.setCancelable(false);

        FloatingActionButton fab = findViewById(R.id.action_button);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The setting picks the add-item screen: a product search when items are entered
                // by code, otherwise the category screen. Both receive the comanda as last loaded.
                if (inserirItemPeloCodigo) {
                    Intent intent = new Intent(VisualizarComanda.this, BuscarProduto.class);
                    intent.putExtra("ComandaObjeto", comandaObjeto);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(VisualizarComanda.this, MostrarCategoria.class);
                    intent.putExtra("ComandaObjeto", comandaObjeto);
                    startActivity(intent);
                }
            }
        });

        this.garcon = parametros.getNomeUsuario();
        // The list, Pedido and adapter are created here so onResume and carregarComanda can use
        // them on the first resume.
        lista = new ArrayList<>();
        pedido = new Pedido();
        this.itensAdapter = new ItensAdapter(this, this.lista);
        listViewItens.setAdapter(this.itensAdapter);

        btnFiltro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle changes the icon and then reloads from the server instead of
                // filtering the rows already shown. The filter is applied while the response fills
                // lista.
                filtrarProdutos = !filtrarProdutos;
                if (filtrarProdutos) {
                    btnFiltro.setBackground(ContextCompat.getDrawable(VisualizarComanda.this, R.drawable.sem_filtro));
                } else {
                    btnFiltro.setBackground(ContextCompat.getDrawable(VisualizarComanda.this, R.drawable.com_filtro));
                }
                lista.clear();
                carregarComanda(pedido.getComanda());
            }
        });

        btnEnviarComanda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the request so a double tap cannot send the order twice;
                // enviarComanda re-enables it in its finally block.
                btnEnviarComanda.setEnabled(false);
                enviarComanda();
            }
        });

        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the confirmation dialog in onBackPressed instead of closing at
                // once.
                onBackPressed();
            }
        });

        listViewItens.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // A 20 ms vibration as touch feedback before opening the item.
                v.vibrate(20);
                Intent intent = new Intent(VisualizarComanda.this, ProdutoFinalizacao.class);
                // With CLEAR_TOP, if ProdutoFinalizacao is already in the task, the activities
                // above it are closed and it receives this intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ComandaObjeto", comandaObjeto);
                // position indexes lista, which holds only the rows shown, so the filtered list
                // still gives the tapped item.
                intent.putExtra("PedidoItem", lista.get(position));
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_principal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.btnVoltar:
                // The menu's back entry closes at once, without the confirmation that
                // onBackPressed asks for.
                finish();
                return true;
            case R.id.btnLimparDados:
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
                builder.setMessage("Deseja realmente limpar todos os dados de Consulta?");
                builder.setCancelable(true);
                builder.setPositiveButton(
                        "Sim",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Clears the stored data through Dados after the user confirms;
                                // this screen stays open.
                                Dados dados = new Dados();
                                dados.LimparDados(VisualizarComanda.this);
                                Toast.makeText(VisualizarComanda.this, "Dados excluidos com sucesso!", Toast.LENGTH_LONG).show();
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

                return true;
            case R.id.btnTransferirItens:
                AlertDialog.Builder builderItens = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
                builderItens.setMessage("Deseja realmente transferir todos os itens da comanda?");
                builderItens.setCancelable(true);
                builderItens.setPositiveButton(
                        "Sim",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // The user confirms first, then transferirItensDaComanda asks for
                                // the target comanda number.
                                transferirItensDaComanda();
                            }
                        });
                builderItens.setNegativeButton(
                        "Não",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builderItens.create().show();

                return true;
            case R.id.btnInformarPessoas:
                new InputSenderDialog("Numero de Pessoas", true, this, new InputSenderDialog.InputSenderDialogListener() {
                    @Override
                    public void onOK(String number) {
                        // Blank input skips the server update, but the title is still rebuilt.
                        if (!number.trim().equals("")) {
                            // Only digits are kept, e.g. "4 p" becomes "4". The count is stored
                            // with setVeiculoPlaca, which atualizarTitulo shows as " | P. ".
                            comandaObjeto.setVeiculoPlaca(number.replaceAll("[^0-9]", ""));
                            atualizarNumeroPessoas();
                        }
                        atualizarTitulo();
                    }
                }).setNumber("").show();
                return true;
            case R.id.btnInformarMesa:
                new InputSenderDialog("Numero da Mesa", false, this, new InputSenderDialog.InputSenderDialogListener() {
                    @Override
                    public void onOK(String number) {
                        if (!number.trim().equals("")) {
                            // The table number is stored as typed; unlike the head count, no
                            // characters are stripped.
                            comandaObjeto.setMesa(number);
                            atualizarNumeroMesa();
                        }
                        atualizarTitulo();
                    }
                }).setNumber("").show();
                return true;
            case R.id.btnConfiguracoes:
                startActivity(new Intent(this, Configuracao.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Posts the whole comanda to the PedidoPessoas endpoint. A status of "erro" shows an error,
     * and any other status shows success. When there is no result or no status field, the read
     * throws and the catch shows the generic message; the callback's exception argument is not
     * inspected.
     */
    private void atualizarNumeroPessoas() {
        //Salvar o pedido online
        String url = this.parametros.getIp() + "TSMPedidoGENFood/PedidoPessoas";

        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        // Gson writes the comanda to a string and JsonParser turns it back into the JsonObject
        // that setJsonObjectBody takes.
        JsonObject json = parser.parse(gson.toJson(this.comandaObjeto)).getAsJsonObject();

        // The 60000 ms timeout allows the server up to 60 seconds before the request fails.
        Ion.with(this)
                .load(url)
                .setTimeout(60000)
                .setJsonObjectBody(json)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            if (result.get("status").getAsString().equals("erro")) {
                                Toast.makeText(VisualizarComanda.this, "Erro ao inserir numero Pessoas.", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(VisualizarComanda.this, "Pessoas alterado com sucesso!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            Toast.makeText(VisualizarComanda.this, "Ocorreu um erro ao atualizar o Pessoas! Tente novamente mais tarde.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Same pattern as atualizarNumeroPessoas, posting the comanda to PedidoMesa after its table
     * number has changed.
     */
    private void atualizarNumeroMesa() {
        //Salvar o pedido online
        String url = this.parametros.getIp() + "TSMPedidoGENFood/PedidoMesa";

        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonObject json = parser.parse(gson.toJson(this.comandaObjeto)).getAsJsonObject();

        Ion.with(this)
                .load(url)
                .setTimeout(60000)
                .setJsonObjectBody(json)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            if (result.get("status").getAsString().equals("erro")) {
                                Toast.makeText(VisualizarComanda.this, "Erro ao inserir numero mesa.", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(VisualizarComanda.this, "Numero da mesa alterado com sucesso!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            Toast.makeText(VisualizarComanda.this, "Ocorreu um erro ao atualizar o número da mesa! Tente novamente mais tarde.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Asks for the target comanda and posts the current comanda to TransferirItem with that number
     * trimmed into the path, e.g. " 15 " gives ".../TransferirItem/15". On success the screen
     * closes, since this comanda's items have moved. Blank input sends nothing.
     */
    private void transferirItensDaComanda() {
        new InputSenderDialog("Comanda", true, this, new InputSenderDialog.InputSenderDialogListener() {
            @Override
            public void onOK(String number) {
                if (!number.trim().equals("")) {
                    String url = parametros.getIp() + "TSMPedidoGENFood/TransferirItem/" + number.trim();

                    Gson gson = new Gson();
                    JsonParser parser = new JsonParser();
                    JsonObject json = parser.parse(gson.toJson(comandaObjeto)).getAsJsonObject();
                    Ion.with(VisualizarComanda.this)
                            .load(url)
                            .setTimeout(60000)
                            .setJsonObjectBody(json)
                            .asJsonObject()
                            .setCallback(new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject result) {
                                    try {
                                        if (result.get("status").getAsString().equals("erro")) {
                                            Toast.makeText(VisualizarComanda.this, "Erro ao transferir item.", Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(VisualizarComanda.this, "Produto transferido com sucesso!", Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    } catch (Exception ex) {
                                        Toast.makeText(VisualizarComanda.this, "Ocorreu um erro ao transferir item! Tente novamente mais tarde.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                }
            }
        }).show();
    }

    /**
     * Fetches the comanda and rebuilds the list, labels and title from it. It also builds a new
     * local comanda when the server has none, and shows the blocked or beverage warnings and the
     * table and head-count prompts that the settings call for.
     */
    private void carregarComanda(String comanda) {
        String url = "";
        // A non-empty CPF prefix selects the CPF endpoint, e.g. comanda "7" and prefix "123" give
        // ".../CarregarComandaComCPF/7/123".
        if (!this.pedido.getPrefixoCPF().equals("")) {
            url = this.parametros.getIp() + "TSMPedidoGENFood/CarregarComandaComCPF/" + comanda + "/" + this.pedido.getPrefixoCPF();
        } else {
            url = this.parametros.getIp() + "TSMPedidoGENFood/CarregarComanda/" + comanda;
        }

        // Labels are reset first so stale totals are not shown while loading or after a failed
        // load. The list that callers emptied for the reload is announced to the view.
        itensAdapter.notifyDataSetChanged();
        lblValorPedido.setText("Total R$0,00");
        lblHora.setText("Aberta as 00:00:00");
        // Shown before the request and dismissed in the callback's finally block, whatever the
        // outcome.
        barraProgresso.show();
        Ion.with(this)
                .load(url)
                .setTimeout(60000)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            // The callback clears lista again before filling it, so the list holds
                            // only the response being handled even if several reloads overlap.
                            lista.clear();
                            // Ion reports the body "null" of an unknown number as a
                            // JsonParseException: that is the comanda not found, handled below. A
                            // timeout or a failed call is an error, not an empty comanda.
                            if (e != null && !(e instanceof JsonParseException)) {
                                throw e;
                            }
                            // A null result is the comanda-not-found case, handled by building a
                            // new local Comanda with this number.
                            if (result != null) {
                                Gson gson = new Gson();
                                comandaObjeto = gson.fromJson(result, Comanda.class);
                                // A positive order id means the server holds an open order whose
                                // totals and items are shown. Otherwise the returned object is set
                                // up as a new order.
                                if (comandaObjeto.getPedidoId() > 0) {
                                    Locale ptBr = new Locale("pt", "BR");
                                    // A positive discount is treated as credit, giving three
                                    // lines, e.g. credit 50.00 and consumption 32.50 give "Vlr
                                    // Saldo R$ 17,50"; otherwise only the total is shown.
                                    if (comandaObjeto.getValorDesconto() > 0) {
                                        lblValorPedido.setText("Vlr Credito " + NumberFormat.getCurrencyInstance(ptBr).format(comandaObjeto.getValorDesconto()).toString()
                                                + "\nVlr Consumo " + NumberFormat.getCurrencyInstance(ptBr).format(comandaObjeto.getValorTotal()).toString()
                                                + "\nVlr Saldo " + NumberFormat.getCurrencyInstance(ptBr).format(comandaObjeto.getValorDesconto() - comandaObjeto.getValorTotal()).toString());
                                    } else {
                                        lblValorPedido.setText("Vlr Total " + NumberFormat.getCurrencyInstance(ptBr).format(comandaObjeto.getValorTotal()).toString());
                                    }

                                    if (!comandaObjeto.getFoodClienteNome().trim().equals("")) {
                                        // The client name is put in front of the total text
                                        // already set.
                                        lblValorPedido.setText("Cliente: " + comandaObjeto.getFoodClienteNome() + "\n" + lblValorPedido.getText().toString());
                                    }

                                    lblHora.setText("Aberta as " + comandaObjeto.getHoraAbertura());
                                    for (int i = 0; i < comandaObjeto.getListaItem().size(); i++) {
                                        // With the filter on, only items whose isImprimir is true
                                        // are added; otherwise every item is added.
                                        if (filtrarProdutos) {
                                            if (comandaObjeto.getListaItem().get(i).isImprimir())
                                                lista.add(comandaObjeto.getListaItem().get(i));
                                        } else {
                                            lista.add(comandaObjeto.getListaItem().get(i));
                                        }
                                    }
                                } else {
                                    // A comanda with no open order becomes a new PEDIDO with an
                                    // empty table. When iniciarComandaCaixa is set it is marked
                                    // blocked, which triggers the blocked warning below.
                                    comandaObjeto.setTipo("PEDIDO");
                                    comandaObjeto.setMesa("");
                                    if (parametros.isIniciarComandaCaixa()) {
                                        comandaObjeto.setFoodComandaBloqueada("V");
                                    }
                                }
                            } else {
                                comandaObjeto = new Comanda();
                                comandaObjeto.setTipo("PEDIDO");
                                comandaObjeto.setComanda(comanda);
                                comandaObjeto.setMesa("");
                                if (parametros.isIniciarComandaCaixa()) {
                                    comandaObjeto.setFoodComandaBloqueada("V");
                                }
                            }

                            // Set on every path, so sending the comanda always records the current
                            // user.
                            comandaObjeto.setGarcom(garcon);
                            atualizarTitulo();
                            // Called after lista is refilled, so the ListView shows the new rows.
                            itensAdapter.notifyDataSetChanged();

                            // The blocked warning is checked first, so at most one of the two
                            // warnings appears. Its OK button closes the screen, so a blocked
                            // comanda cannot take new items here.
                            if (comandaObjeto.getFoodComandaBloqueada() != null && comandaObjeto.getFoodComandaBloqueada().contains("V")) {
                                //SweetDialogs
                                final SweetAlertDialog pDialog = new SweetAlertDialog(VisualizarComanda.this, SweetAlertDialog.WARNING_TYPE);
                                pDialog.setTitleText("COMANDA BLOQUEADA / SEM CADASTRO");
                                pDialog.setContentText("Favor se dirigir ao caixa!");
                                pDialog.setConfirmText("OK");
                                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        pDialog.dismiss();
                                        finish();
                                    }
                                });

                                pDialog.setCancelable(false);
                                pDialog.show();
                            } else if (comandaObjeto.isFoodClienteBebidaBloqueada()) {
                                //SweetDialogs
                                final SweetAlertDialog pDialog = new SweetAlertDialog(VisualizarComanda.this, SweetAlertDialog.WARNING_TYPE);
                                pDialog.setTitleText("BEBIDA BLOQUEADA");
                                pDialog.setContentText("Menor de Idade!!!");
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

                            // When the setting asks for it and the table is "0" or blank, the user
                            // is asked for a table number; blank input leaves it unset.
                            if (parametros.isInserirMesaInicio() && (comandaObjeto.getMesa().trim().equals("0") || comandaObjeto.getMesa().trim().equals(""))) {
                                new InputSenderDialog("Numero da Mesa", false, VisualizarComanda.this, new InputSenderDialog.InputSenderDialogListener() {
                                    @Override
                                    public void onOK(String number) {
                                        if (!number.trim().equals("")) {
                                            comandaObjeto.setMesa(number);
                                            atualizarNumeroMesa();
                                        }
                                        atualizarTitulo();
                                    }
                                }).setNumber("").show();
                            }

                            // Same prompt for the head count; a null value also counts as missing.
                            // Unlike the menu entry, this path stores the input without stripping
                            // non-digits.
                            if (parametros.isInserirPessoasInicio() && (comandaObjeto.getVeiculoPlaca() == null || comandaObjeto.getVeiculoPlaca().trim().equals("0") || comandaObjeto.getVeiculoPlaca().trim().equals(""))) {
                                new InputSenderDialog("Numero de Pessoas", false, VisualizarComanda.this, new InputSenderDialog.InputSenderDialogListener() {
                                    @Override
                                    public void onOK(String number) {
                                        if (!number.trim().equals("")) {
                                            comandaObjeto.setVeiculoPlaca(number);
                                            atualizarNumeroPessoas();
                                        }
                                        atualizarTitulo();
                                    }
                                }).setNumber("").show();
                            }

                        } catch (Exception ex) {
                            // The progress dialog is also dismissed in finally. Dismissing twice
                            // is harmless and it must not stay up after a failure. When no comanda
                            // was ever loaded the screen closes, as there is nothing to send.
                            barraProgresso.dismiss();
                            //Erro ao Carregar Comanda
                            Toast.makeText(VisualizarComanda.this, "Ocorreu um erro ao carregar a comanda! Tente novamente mais tarde.", Toast.LENGTH_LONG).show();
                            if (comandaObjeto == null) {
                                finish();
                            }
                        } finally {
                            // Runs on success and on failure, so the progress dialog never stays
                            // up once the callback has run.
                            barraProgresso.dismiss();
                        }
                    }
                });
    }

    /**
     * Posts the comanda to ImprimirPedido. On success the screen closes. A status of "erro" or any
     * exception reloads the comanda, so the screen matches the server again. The send button is
     * re-enabled in every case.
     */
    public void enviarComanda() {

        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        String url = this.parametros.getIp() + "TSMPedidoGENFood/ImprimirPedido";

        JsonObject json = parser.parse(gson.toJson(comandaObjeto)).getAsJsonObject();

        Ion.with(this)
                .load(url)
                .setTimeout(60000)
                .setJsonObjectBody(json)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            String status = result.get("status").getAsString();
                            if (status.equals("erro")) {
                                // The status appended here is always "erro", since that is the
                                // only case that reaches this branch.
                                Toast.makeText(VisualizarComanda.this, "Erro ao enviar comanda. \n" + status, Toast.LENGTH_LONG).show();
                                carregarComanda(comandaObjeto.getComanda());
                            } else {
                                Toast.makeText(VisualizarComanda.this, "Comanda enviada com sucesso!", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } catch (Exception ex) {
                            // The message includes the exception text and the raw result, which
                            // prints as "null" when no response arrived.
                            Toast.makeText(VisualizarComanda.this, "Ocorreu um erro ao imprimir a comanda!\n" + ex.getMessage() + "\n" + String.valueOf(result), Toast.LENGTH_LONG).show();
                            carregarComanda(comandaObjeto.getComanda());
                        } finally {
                            btnEnviarComanda.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Back asks for confirmation: "Sim" closes the screen and "Nao" only closes the dialog.
     * Tapping outside does nothing, because the dialog is not cancelable.
     */
    @Override
    public void onBackPressed() {
        //SweetDialogs
        final SweetAlertDialog pDialog = new SweetAlertDialog(VisualizarComanda.this, SweetAlertDialog.NORMAL_TYPE);
        pDialog.setTitleText("Aviso");
        pDialog.setContentText("Deseja realmente quer sair da comanda?");
        pDialog.setConfirmText("Sim");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                pDialog.dismiss();
                finish();
            }
        });
        pDialog.setCancelButton("Nao", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });

        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Rebuilds the toolbar title from comandaObjeto, e.g. comanda "12", table "3" and head count
     * "4" give "Comanda 12 | Mesa 3 | P. 4". A blank table or head count leaves its part out.
     * comandaObjeto and its table value must be non-null before this is called.
     */
    private void atualizarTitulo() {
        toolbar.setTitle("Comanda " + this.comandaObjeto.getComanda());

        if (!this.comandaObjeto.getMesa().trim().equals("")) {
            toolbar.setTitle(toolbar.getTitle().toString() + " | Mesa " + this.comandaObjeto.getMesa());
        }

        if ((this.comandaObjeto.getVeiculoPlaca() != null) && (!this.comandaObjeto.getVeiculoPlaca().trim().equals(""))) {
            toolbar.setTitle(toolbar.getTitle().toString() + " | P. " + this.comandaObjeto.getVeiculoPlaca());
        }
    }
}
