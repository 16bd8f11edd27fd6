/*
 * Tests the product flow on comanda 12: choosing compositions in MostrarProdutoComposicao, then
 * adding, editing, deleting, reprinting or moving items in ProdutoFinalizacao. Each screen gets
 * comanda 12 under the ComandaObjeto extra, plus either a Produto from produto() or one of that
 * comanda's existing PedidoItem objects. Changes are awaited through their success toast. Comanda
 * 12 is then read again and items are compared through resumo, which joins description, quantity,
 * total and observation. Flags set with ligar and the imprimirItemComanda preference decide which
 * buttons appear.
 */
package com.pelrenor.controlecomanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelrenor.controlecomanda.Classes.PedidoItem;
import com.pelrenor.controlecomanda.Classes.Produto;
import com.pelrenor.controlecomanda.Telas.Menu;
import com.pelrenor.controlecomanda.Telas.MostrarCategoria;
import com.pelrenor.controlecomanda.Telas.MostrarProdutoComposicao;
import com.pelrenor.controlecomanda.Telas.ProdutoFinalizacao;
import com.pelrenor.controlecomanda.Telas.VisualizarComanda;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.stream.Collectors;

public class ProdutoTest extends ComServidor {

    private Activity abrirCom(Class<? extends Activity> tela, String extra, Serializable valor) {
        return abrir(tela, new Intent(app, tela).putExtra(extra, valor).putExtra("ComandaObjeto", comanda("12")));
    }

    private Activity novo(Produto produto) {
        return abrirCom(ProdutoFinalizacao.class, "Produto", produto);
    }

    private Activity item(int indice) {
        return abrirCom(ProdutoFinalizacao.class, "PedidoItem", item12(indice));
    }

    private void clicar(Activity tela, int... botoes) {
        for (int botao : botoes) {
            tela.findViewById(botao).performClick();
        }
    }

    private void clicarEEsperar(Activity tela, int botao, String aviso) throws Exception {
        clicar(tela, botao);
        esperar(() -> aviso.equals(ShadowToast.getTextOfLatestToast()));
    }

    private PedidoItem item12(int indice) {
        // Looks up comanda 12 on each call rather than keeping it, so item12(4) after a confirm
        // reaches the item appended after the four existing ones.
        return comanda("12").getListaItem().get(indice);
    }

    private String resumo(PedidoItem item) {
        // Quantity and total print as doubles, for example '2.0 64.0', and an empty observation
        // leaves a trailing space.
        return item.getDescricao() + " " + item.getQuantidade() + " " + item.getValorTotalItem() + " " + item.getObs();
    }

    private String confirmarComposicao(Activity tela) {
        clicar(tela, R.id.btnConfirmarComposicao);
        Intent intent = shadowOf(tela).getNextStartedActivity();
        assertEquals(ProdutoFinalizacao.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.hasExtra("ComandaObjeto"));
        // Returns the chosen compositions as 'DESCRIPTION qty' joined by ';', read from the
        // Produto that the confirm button passes on to ProdutoFinalizacao.
        return ((Produto) intent.getSerializableExtra("Produto")).getListaProdutoComposicao().stream()
                .map(c -> c.getDescricao() + " " + c.getQuantidade()).collect(Collectors.joining(";"));
    }

    @Test
    public void composicoesOrdenadasComQuantidadeDecimalEConfirmaAsEscolhidas() throws Exception {
        Activity tela = abrirCom(MostrarProdutoComposicao.class, "Produto", produto("20"));
        ListView lista = tela.findViewById(R.id.listViewProdutoComposicao);
        lista.performItemClick(null, 1, 0);
        // The comma in '2,5' is read as the decimal separator and shown as 2.5.
        responder("Quantidade", "2,5");
        assertEquals("Qtde.: 2.5", texto(lista.getAdapter().getView(1, null, lista).findViewById(R.id.itemQtd)));
        Object pergunta = ShadowDialog.getLatestDialog();
        lista.performItemClick(null, 0, 0);
        // Tapping row 0 opens no new dialog, since the latest dialog is the same object, yet
        // ALFACE is still confirmed with quantity 1.0.
        assertSame(pergunta, ShadowDialog.getLatestDialog());

        assertEquals("ALFACE 1.0;BACON 2.5", confirmarComposicao(tela));
    }

    @Test
    public void composicaoGratisComVariasUnidadesPerguntaEDesmarcarTira() throws Exception {
        Activity tela = abrirCom(MostrarProdutoComposicao.class, "Produto", produto("13"));
        ListView lista = tela.findViewById(R.id.listViewProdutoComposicao);
        lista.performItemClick(null, 1, 0);
        responder("Quantidade", "");
        lista.performItemClick(null, 0, 0);
        responder("Quantidade", "3");
        // The 3 given to row 0 is discarded by tapping it again, so only the later answer counts.
        lista.performItemClick(null, 0, 0);
        // A lone separator is no number: the default quantity, as for a blank answer.
        lista.performItemClick(null, 0, 0);
        responder("Quantidade", ",");

        assertEquals("DOSE EXTRA CACHACA 1.0;LIMAO 2.0", confirmarComposicao(tela));
    }

    @Test
    public void novoItemComQuantidadeEObservacaoGravadoNaComanda() throws Exception {
        Activity tela = novo(produto("21"));
        // Two pluses and one minus from the starting quantity give 2.0.
        clicar(tela, R.id.btnMais, R.id.btnMais, R.id.btnMenos);
        assertEquals("2.0", texto(tela.findViewById(R.id.edtQtd)));
        ((EditText) tela.findViewById(R.id.edtObservacao)).setText("sem sal");
        clicarEEsperar(tela, R.id.btnConfirmarProduto, "Produto adicionado com sucesso!");

        // Two portions total 64.0, and the new item is marked for printing.
        assertEquals("PORCAO DE FRITAS 2.0 64.0 sem sal", resumo(item12(4)));
        assertTrue(item12(4).isImprimir());
        assertEquals(MostrarCategoria.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void precoUnitarioSomaAsLinhasDasComposicoes() throws Exception {
        Produto xBurguer = produto("20");
        // Removing the third composition leaves BACON and CHEDDAR, whose lines add 2 x 3,50 + 1 x
        // 2,00 = 9,00 to the unit price, giving 37,00 here; BACON's line value is 7.0.
        xBurguer.getListaProdutoComposicao().remove(2);
        Activity tela = novo(xBurguer);
        assertEquals("Valor Unitario R$\u00a037,00", texto(tela.findViewById(R.id.lblValorUnitario)));
        assertEquals("2 X BACON R$\u00a03,50\n1 X CHEDDAR R$\u00a02,00\n", texto(tela.findViewById(R.id.lblProdutoComposicao)));
        clicarEEsperar(tela, R.id.btnConfirmarProduto, "Produto adicionado com sucesso!");

        assertEquals("X-BURGUER 1.0 37.0 ", resumo(item12(4)));
        assertEquals(7.0, item12(4).getListaPedidoItemComposicao().get(0).getValor(), 0.001);
    }

    @Test
    public void produtoGenericoExigeValorNomeEQuantidade() throws Exception {
        Activity tela = novo(produto("99"));
        EditText valor = tela.findViewById(R.id.edtValorUnitario);
        EditText nome = tela.findViewById(R.id.edtNomeProduto);
        EditText quantidade = tela.findViewById(R.id.edtQtd);
        assertEquals(View.VISIBLE, valor.getVisibility());
        assertEquals("", nome.getText().toString());
        // ',' parses as no value, so the unit-price check fails first; the checks then fail in the
        // order value, name, quantity, one toast per click.
        valor.setText(",");
        clicar(tela, R.id.btnConfirmarProduto);
        assertEquals("Produto generico sem Valor Unitario, verifique!", ShadowToast.getTextOfLatestToast());
        valor.setText("15,5");
        clicar(tela, R.id.btnConfirmarProduto);
        assertEquals("Produto generico sem descricao, verifique!", ShadowToast.getTextOfLatestToast());
        nome.setText("Drink da casa");
        quantidade.setText("");
        clicar(tela, R.id.btnConfirmarProduto);
        assertEquals("Produto sem quantidade, verifique!", ShadowToast.getTextOfLatestToast());
        quantidade.setText(",");
        // Starting from an unparseable ',', the plus button gives 1.0.
        clicar(tela, R.id.btnMais);
        assertEquals("1.0", quantidade.getText().toString());
        quantidade.setText("2,5");
        clicarEEsperar(tela, R.id.btnConfirmarProduto, "Produto adicionado com sucesso!");

        // The typed name is stored in upper case, and 2.5 x 15.5 = 38.75.
        assertEquals("DRINK DA CASA 2.5 38.75 ", resumo(item12(4)));
    }

    @Test
    public void enviarAoConfirmarImprimeAComandaEAbreMenu() throws Exception {
        ligar("enviarComandaAoConfirmarProduto");
        Activity tela = novo(produto("40"));
        clicarEEsperar(tela, R.id.btnConfirmarProduto, "Produto adicionado com sucesso!");
        assertEquals(Menu.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        // With enviarComandaAoConfirmarProduto, Menu opens instead of MostrarCategoria, and
        // sending the comanda clears the imprimir flag on every item.
        esperar(() -> comanda("12").getListaItem().stream().noneMatch(PedidoItem::isImprimir));
        assertEquals("PUDIM", item12(4).getDescricao());
    }

    @Test
    public void itemEditavelAlteradoEGravado() throws Exception {
        ligar("editarItemComanda");
        Activity tela = item(2);
        // With editarItemComanda, the unprinted item shows Excluir and hides Imprimir; saving
        // reopens VisualizarComanda for comanda '12'.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.btnExcluir).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.btnImprimir).getVisibility());
        clicar(tela, R.id.btnMais);
        ((EditText) tela.findViewById(R.id.edtObservacao)).setText("sem sal");
        clicarEEsperar(tela, R.id.btnConfirmarProduto, "Produto adicionado com sucesso!");

        assertEquals("PORCAO DE FRITAS 2.0 64.0 sem sal", resumo(item12(2)));
        Intent volta = shadowOf(tela).getNextStartedActivity();
        assertEquals(VisualizarComanda.class.getName(), volta.getComponent().getClassName());
        assertEquals("12", volta.getStringExtra("comanda"));
    }

    @Test
    public void excluirItemDepoisDeConfirmar() throws Exception {
        ligar("editarItemComanda");
        Activity tela = item(3);
        clicar(tela, R.id.btnExcluir);
        AlertDialog pergunta = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deseja realmente excluir o item da comanda ?", shadowOf(pergunta).getMessage());
        pergunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> "Produto Excluido com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        // The item at index 3 carries pedido item id 4; after the deletion no item with that id is
        // left, and the screen finishes.
        assertTrue(comanda("12").getListaItem().stream().noneMatch(i -> i.getPedidoItemId() == 4));
        assertTrue(tela.isFinishing());
    }

    @Test
    public void itemImpressoTransferidoParaOutraComanda() throws Exception {
        ligar("editarItemComanda");
        Activity tela = item(0);
        clicar(tela, R.id.btnConfirmarProduto);
        // For a printed item the confirm button transfers it and asks for a target comanda;
        // answering '1' moves it there and leaves three items on 12.
        responder("Comanda", "1");
        esperar(() -> "Produto transferido com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("COCA-COLA LATA", comanda("1").getListaItem().get(0).getDescricao());
        assertEquals(3, comanda("12").getListaItem().size());
    }

    @Test
    public void itemImpressoMostraComposicoesEVoltaAImprimir() throws Exception {
        ligar("editarItemComanda");
        Activity tela = item(1);
        // BACON and CHEDDAR print with quantity and value, while ALFACE appears by name only.
        assertEquals("2 X BACON R$\u00a03,50\n1 X CHEDDAR R$\u00a02,00\nALFACE\n", texto(tela.findViewById(R.id.lblProdutoComposicao)));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.btnImprimir).getVisibility());
        // Reprinting marks the item for printing again.
        clicarEEsperar(tela, R.id.btnImprimir, "Produto alterado com sucesso!");
        assertTrue(item12(1).isImprimir());
    }

    @Test
    public void semPermissaoOuSemImpressaoOsBotoesSomem() throws Exception {
        Activity naoImpresso = item(2);
        // Without editarItemComanda, the unprinted item has no confirm button and its quantity
        // cannot be edited.
        assertEquals(View.GONE, naoImpresso.findViewById(R.id.btnConfirmarProduto).getVisibility());
        assertFalse(naoImpresso.findViewById(R.id.edtQtd).isEnabled());

        // With imprimirItemComanda off, a printed item loses Imprimir but keeps Excluir, and its
        // confirm button reads Transferir.
        config().edit().putBoolean("imprimirItemComanda", false).commit();
        ligar("editarItemComanda");
        Activity impresso = item(0);
        assertEquals(View.GONE, impresso.findViewById(R.id.btnImprimir).getVisibility());
        assertEquals(View.VISIBLE, impresso.findViewById(R.id.btnExcluir).getVisibility());
        assertEquals("Transferir", texto(impresso.findViewById(R.id.btnConfirmarProduto)));
    }
}
