/*
 * Drives the comanda screens against the server started by ComServidor: each test opens a screen
 * through Robolectric, waits with esperar until background loading shows on screen, then checks
 * views, dialogs, toasts and started intents. Changes the app sends are checked by reading the
 * comanda back from the server with comanda(), so a test proves both what the screen shows and
 * what was stored. Switches are turned on with ligar, which reloads Parametros, and some tests
 * turn one on mid-test to change what the next click does.
 */
package com.pelrenor.controlecomanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.pelrenor.controlecomanda.Adapter.ItensAdapter;
import com.pelrenor.controlecomanda.Classes.Comanda;
import com.pelrenor.controlecomanda.Classes.PedidoItem;
import com.pelrenor.controlecomanda.Telas.BuscarProduto;
import com.pelrenor.controlecomanda.Telas.ListaComandas;
import com.pelrenor.controlecomanda.Telas.Menu;
import com.pelrenor.controlecomanda.Telas.ProdutoFinalizacao;
import com.pelrenor.controlecomanda.Telas.VisualizarComanda;
import com.pelrenor.controlecomanda.Util.Dados;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ComandaTest extends ComServidor {

    /**
     * Opens VisualizarComanda for a comanda number, adding the "cpf" extra only when one is
     * passed, and returns once the toolbar title starts with "Comanda ", which is the sign that
     * loading finished; a comanda whose title never appears makes esperar fail after its time
     * limit.
     */
    private VisualizarComanda abrirComanda(String numero, String... cpf) throws Exception {
        Intent intent = new Intent(app, VisualizarComanda.class).putExtra("comanda", numero);
        if (cpf.length > 0) {
            intent.putExtra("cpf", cpf[0]);
        }
        VisualizarComanda tela = abrir(VisualizarComanda.class, intent);
        esperar(() -> titulo(tela).startsWith("Comanda "));
        return tela;
    }

    private static ListView itens(Activity tela) {
        return tela.findViewById(R.id.listViewItens);
    }

    /**
     * Asks the adapter for a fresh row with no recycled view, so the row reflects the adapter's
     * data even when the ListView was never laid out.
     */
    private static View linha(ListView lista, int posicao) {
        return lista.getAdapter().getView(posicao, null, lista);
    }

    private static Dialog ultimo() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Casts the latest dialog, so it throws ClassCastException when the last dialog shown is not a
     * SweetAlertDialog.
     */
    private static SweetAlertDialog aviso() {
        return (SweetAlertDialog) ultimo();
    }

    /**
     * Presses the positive button and then runs pending main-looper work, so whatever the click
     * posts, such as requests or new dialogs, starts before the test goes on.
     */
    private static void sim(Dialog dialogo) {
        ((AlertDialog) dialogo).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void esperarToast(String texto) throws Exception {
        esperar(() -> texto.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * With listaComandas on, the menu button starts ListaComandas, and the test builds it from the
     * started intent so it gets the same extras. Row 1 is BRUNO LIMA, comanda 20, and a click
     * opens it in VisualizarComanda; once inserirItemPeloCodigo is on, the click on row 0 (comanda
     * 12) goes to BuscarProduto instead.
     */
    @Test
    public void listaComandasAbertasEAbreAEscolhida() throws Exception {
        ligar("listaComandas");
        Menu menu = abrir(Menu.class, new Intent());
        menu.findViewById(R.id.btnListarComandas).performClick();
        ListaComandas tela = abrir(ListaComandas.class, shadowOf(menu).getNextStartedActivity());
        ListView lista = tela.findViewById(R.id.listViewComandas);
        // The list starts empty and fills once the request returns, so the count is polled rather
        // than read at once.
        esperar(() -> lista.getAdapter().getCount() == 2);
        View linha = linha(lista, 1);
        assertEquals("Nome: BRUNO LIMA", texto(linha, R.id.comandaNome));
        assertEquals("Código: 20", texto(linha, R.id.comandaCodigo));

        lista.performItemClick(linha, 1, 0);
        Intent aberta = shadowOf(tela).getNextStartedActivity();
        assertEquals(VisualizarComanda.class.getName(), aberta.getComponent().getClassName());
        assertEquals("20", aberta.getStringExtra("comanda"));

        // The switch is turned on while the screen is already open, and the next click follows it,
        // so the click reads the setting at click time.
        ligar("inserirItemPeloCodigo");
        lista.performItemClick(linha, 0, 0);
        aberta = shadowOf(tela).getNextStartedActivity();
        assertEquals(BuscarProduto.class.getName(), aberta.getComponent().getClassName());
        assertEquals("12", aberta.getStringExtra("comanda"));
    }

    @Test
    public void mostraItensTotaisETituloEAbreItem() throws Exception {
        VisualizarComanda tela = abrirComanda("12");
        ListView lista = itens(tela);
        assertEquals(4, lista.getAdapter().getCount());
        assertEquals("Cliente: ANA PAULA SOUZA\nVlr Total R$\u00a093,00", texto(tela, R.id.lblValorPedido));
        assertEquals("Aberta as 19:30:00", texto(tela, R.id.lblHora));
        assertEquals("Comanda 12 | Mesa 5 | P. 3", titulo(tela));
        View linha = linha(lista, 1);
        assertEquals("2 - X-BURGUER", texto(linha, R.id.itemDescricao));
        assertEquals("Valor: R$\u00a037,00", texto(linha, R.id.itemPreco));
        assertEquals("Obs.: sem cebola", texto(linha, R.id.itemObservacao));
        // Row 3 has no observation, and its observation line is GONE, not just empty.
        assertEquals(View.GONE, linha(lista, 3).findViewById(R.id.itemObservacao).getVisibility());

        // Clicking a row opens ProdutoFinalizacao with the item and its comanda as serializable
        // extras.
        lista.performItemClick(linha, 1, 0);
        Intent item = shadowOf(tela).getNextStartedActivity();
        assertEquals(ProdutoFinalizacao.class.getName(), item.getComponent().getClassName());
        assertEquals("X-BURGUER", ((PedidoItem) item.getSerializableExtra("PedidoItem")).getDescricao());
        assertEquals("12", ((Comanda) item.getSerializableExtra("ComandaObjeto")).getComanda());
    }

    @Test
    public void creditoConsumoSaldoEFiltroDeItensAImprimir() throws Exception {
        VisualizarComanda tela = abrirComanda("20");
        // For a comanda with credit, the balance is credit minus consumption: 50,00 − 89,00 =
        // −39,00, shown with the minus sign before R$.
        assertEquals("Cliente: BRUNO LIMA\nVlr Credito R$\u00a050,00\nVlr Consumo R$\u00a089,00\nVlr Saldo -R$\u00a039,00",
                texto(tela, R.id.lblValorPedido));
        ListView lista = itens(tela);
        assertEquals(3, lista.getAdapter().getCount());

        // btnFiltro reloads the list keeping only the items to print, so two of the three rows
        // remain.
        tela.findViewById(R.id.btnFiltro).performClick();
        // The list emptied for the reload is laid out as empty, not as three stale rows.
        lista.layout(0, 0, 1000, 5000);
        esperar(() -> lista.getAdapter().getCount() == 2);
        assertEquals("1 - CHOPP 500ML", texto(linha(lista, 0), R.id.itemDescricao));
        assertEquals("2 - DRINK DA CASA", texto(linha(lista, 1), R.id.itemDescricao));
    }

    /**
     * Comanda 30 is blocked and confirming the warning closes the screen; 40 blocks only beverages
     * and the screen stays open after confirming; 777 is unknown, so the screen shows an empty
     * comanda and no dialog stays up.
     */
    @Test
    public void avisosDeBloqueio() throws Exception {
        VisualizarComanda bloqueada = abrirComanda("30");
        assertEquals("COMANDA BLOQUEADA / SEM CADASTRO", aviso().getTitleText());
        aviso().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertTrue(bloqueada.isFinishing());

        VisualizarComanda bebida = abrirComanda("40");
        assertEquals("BEBIDA BLOQUEADA", aviso().getTitleText());
        aviso().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertFalse(bebida.isFinishing());

        VisualizarComanda desconhecida = abrirComanda("777");
        assertEquals("Comanda 777", titulo(desconhecida));
        assertEquals(0, itens(desconhecida).getAdapter().getCount());
        assertFalse(ultimo().isShowing());

        // With iniciarComandaCaixa on, comanda 3 opens with the same blocked warning as comanda
        // 30.
        ligar("iniciarComandaCaixa");
        abrirComanda("3");
        assertEquals("COMANDA BLOQUEADA / SEM CADASTRO", aviso().getTitleText());
    }

    @Test
    public void servidorForaDoArAvisaSemMostrarComandaVazia() throws Exception {
        // The server is stopped first, so every request from both screens fails to connect.
        servidor.parar();
        ligar("listaComandas");
        abrir(ListaComandas.class, new Intent(app, ListaComandas.class));
        esperarToast("Ocorreu um erro ao carregar as comandas! Tente novamente mais tarde.");
        // After the failure no dialog is left showing over the list.
        assertFalse(ultimo().isShowing());

        VisualizarComanda tela = abrir(VisualizarComanda.class, new Intent(app, VisualizarComanda.class).putExtra("comanda", "12"));
        esperarToast("Ocorreu um erro ao carregar a comanda! Tente novamente mais tarde.");
        // The title is never set to a comanda and the screen closes itself, unlike the unknown
        // comanda 777, which still shows an empty comanda.
        assertFalse(titulo(tela).startsWith("Comanda"));
        assertTrue(tela.isFinishing());
    }

    /**
     * With both switches on, opening shows two input dialogs: the mesa one is second to last and
     * the pessoas one last, so both are taken from the shown list before either is answered.
     */
    @Test
    public void pedeMesaEPessoasAoAbrir() throws Exception {
        ligar("inserirMesaInicio", "inserirPessoasInicio");
        VisualizarComanda tela = abrirComanda("1");
        List<Dialog> dialogos = ShadowDialog.getShownDialogs();
        responder(dialogos.get(dialogos.size() - 2), "Numero da Mesa", "7");
        esperarToast("Numero da mesa alterado com sucesso!");
        responder(dialogos.get(dialogos.size() - 1), "Numero de Pessoas", "2");
        esperarToast("Pessoas alterado com sucesso!");
        assertEquals("Comanda 1 | Mesa 7 | P. 2", titulo(tela));
        Comanda guardada = comanda("1");
        assertEquals("7", guardada.getMesa());
        // The number of people is stored in the comanda's veiculoPlaca field, as the server
        // returns it.
        assertEquals("2", guardada.getVeiculoPlaca());
    }

    /**
     * The cpf extra must match the comanda: with 123 the full comanda loads, with 999 only the
     * bare title shows and the list stays empty.
     */
    @Test
    public void rotaComCPF() throws Exception {
        VisualizarComanda certa = abrirComanda("12", "123");
        assertEquals("Comanda 12 | Mesa 5 | P. 3", titulo(certa));
        assertEquals(4, itens(certa).getAdapter().getCount());

        VisualizarComanda errada = abrirComanda("12", "999");
        assertEquals("Comanda 12", titulo(errada));
        assertEquals(0, itens(errada).getAdapter().getCount());
    }

    @Test
    public void complementoComHistorico() throws Exception {
        VisualizarComanda tela = abrirComanda("2");
        String hist = "foodHistorico:'trocado',foodEntrada:'2025-01-01T19:30:00Z'}";
        // The string expands to two items, the first with obs and a history, the second with the
        // history only, both carrying foodEntrada.
        List<PedidoItem> lista = Arrays.asList(new Gson().fromJson("[{obs:'sem sal'," + hist + ",{" + hist + "]", PedidoItem[].class));
        // Setting the adapter directly checks ItensAdapter's row text with no server data
        // involved.
        itens(tela).setAdapter(new ItensAdapter(tela, lista));
        // Obs. and Hist. are joined by a newline, and an item without obs shows only the Hist.
        // line.
        assertEquals("Obs.: sem sal\nHist.: trocado", texto(linha(itens(tela), 0), R.id.itemObservacao));
        assertEquals("Hist.: trocado", texto(linha(itens(tela), 1), R.id.itemObservacao));
    }

    @Test
    public void enviarComandaImprimeEFecha() throws Exception {
        VisualizarComanda tela = abrirComanda("12");
        tela.findViewById(R.id.btnEnviarComanda).performClick();
        esperar(tela::isFinishing);
        assertEquals("Comanda enviada com sucesso!", ShadowToast.getTextOfLatestToast());
        // Sending marks each item on the server as printed and no longer pending print.
        assertTrue(comanda("12").getListaItem().stream().allMatch(item -> item.isImpresso() && !item.isImprimir()));
    }

    /**
     * The transfer first asks for confirmation, then for the target comanda; all four items of 12
     * move to comanda 1, leaving 12 with none.
     */
    @Test
    public void transfereItensParaOutraComanda() throws Exception {
        VisualizarComanda tela = abrirComanda("12");
        shadowOf(tela).clickMenuItem(R.id.btnTransferirItens);
        sim(ultimo());
        responder(ultimo(), "Comanda", "1");
        esperar(tela::isFinishing);
        assertEquals(4, comanda("1").getListaItem().size());
        assertEquals(0, comanda("12").getListaItem().size());
    }

    @Test
    public void informaMesa() throws Exception {
        VisualizarComanda tela = abrirComanda("12");
        shadowOf(tela).clickMenuItem(R.id.btnInformarMesa);
        responder(ultimo(), "Numero da Mesa", "9");
        esperarToast("Numero da mesa alterado com sucesso!");
        assertEquals("9", comanda("12").getMesa());
        assertEquals("Comanda 12 | Mesa 9 | P. 3", titulo(tela));
    }

    @Test
    public void informaPessoasSoDigitos() throws Exception {
        VisualizarComanda tela = abrirComanda("12");
        shadowOf(tela).clickMenuItem(R.id.btnInformarPessoas);
        responder(ultimo(), "Numero de Pessoas", "4 p");
        esperarToast("Pessoas alterado com sucesso!");
        // The typed "4 p" is stored as "4" and shown as "P. 4", so only the digits are kept.
        assertEquals("4", comanda("12").getVeiculoPlaca());
        assertEquals("Comanda 12 | Mesa 5 | P. 4", titulo(tela));
    }

    @Test
    public void limpaDadosOffline() throws Exception {
        // Offline data saved under CarregarTodosProdutos is erased by the menu action and reads
        // back as an empty string.
        new Dados().SalvarDados(app, "[{}]", "CarregarTodosProdutos");
        VisualizarComanda tela = abrirComanda("12");
        shadowOf(tela).clickMenuItem(R.id.btnLimparDados);
        sim(ultimo());
        assertEquals("", new Dados().CarregarDados(app, "CarregarTodosProdutos"));
        assertEquals("Dados excluidos com sucesso!", ShadowToast.getTextOfLatestToast());
    }
}
