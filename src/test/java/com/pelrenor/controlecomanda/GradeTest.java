/*
 * Exercises MostrarProdutoGrade, the product grid opened for comanda 1: rows have plus and minus
 * buttons that change quantities, the labels count products and sum the total, and confirming
 * writes the order to the server and opens VisualizarComanda. Extras are chosen either on
 * MostrarProdutoComposicao, through the position of a grid row, or in a dialog from
 * selecionarComposicao2, and the tests check how their prices add to the total. Rows are read by
 * laying out the RecyclerView on demand, and saved orders by reading comanda 1 back from the
 * server.
 */
package com.pelrenor.controlecomanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrenor.controlecomanda.Classes.Comanda;
import com.pelrenor.controlecomanda.Classes.PedidoItem;
import com.pelrenor.controlecomanda.Classes.Produto;
import com.pelrenor.controlecomanda.Telas.MostrarProdutoComposicao;
import com.pelrenor.controlecomanda.Telas.MostrarProdutoGrade;
import com.pelrenor.controlecomanda.Telas.VisualizarComanda;
import com.pelrenor.controlecomanda.Util.Dados;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class GradeTest extends ComServidor {

    /**
     * Set by abrirGrade; the other helpers use these fields, so abrirGrade must run first in each
     * test.
     */
    private MostrarProdutoGrade grade;
    private RecyclerView lista;

    private void abrirGrade(int produtos) throws Exception {
        // The comanda object is loaded from the server and passed as a serializable extra.
        grade = abrir(MostrarProdutoGrade.class, new Intent(app, MostrarProdutoGrade.class).putExtra("ComandaObjeto", comanda("1")));
        lista = grade.findViewById(R.id.recyclerView);
        // Waits until the adapter holds the expected number of products: nine from the server
        // data, or two from the offline list.
        esperar(() -> lista.getAdapter().getItemCount() == produtos);
    }

    private String linha(int posicao, int campo) {
        return texto(linhaView(posicao).findViewById(campo));
    }

    private View linhaView(int posicao) {
        // Without a measure and layout the RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null; the 5000-pixel height leaves room for
        // every row these tests read, up to position 8.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1000, 5000);
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }

    private void clicar(int posicao, int... botoes) {
        for (int botao : botoes) {
            // The row is laid out and fetched afresh for each button, so each click acts on the
            // view currently bound to that position.
            linhaView(posicao).findViewById(botao).performClick();
        }
    }

    private String rotulos() {
        return texto(grade.findViewById(R.id.lblQtdeProdutos)) + " " + texto(grade.findViewById(R.id.lblTotalSelecionado));
    }

    private Comanda confirmar() throws Exception {
        grade.findViewById(R.id.btnConfirmarPedido).performClick();
        // Peek leaves the started intent in place, so the caller can still take it with
        // getNextStartedActivity; the comanda is read only after the screen has moved on.
        esperar(() -> shadowOf(grade).peekNextStartedActivity() != null);
        return comanda("1");
    }

    private String resumo(PedidoItem item) {
        // Quantity and total are doubles, giving strings such as "COCA-COLA LATA 1.0 6.0".
        return item.getDescricao() + " " + item.getQuantidade() + " " + item.getValorTotalItem();
    }

    @Test
    public void maisEMenosSomamEConfirmarGravaPedidoEAbreComanda() throws Exception {
        abrirGrade(9);
        assertEquals("Coca-Cola lata 350 ml", linha(3, R.id.itemDescricao));
        assertEquals("R$\u00a06,00", linha(3, R.id.itemPreco));
        // Row 3 costs 6,00: two plus clicks make quantity 2 and a total of 2 × 6,00 = 12,00, with
        // one product counted.
        clicar(3, R.id.btnMais, R.id.btnMais);
        assertEquals("2", linha(3, R.id.edtQtd));
        assertEquals("Produtos: 1 Total R$\u00a012,00", rotulos());
        // Row 3 goes back to 1 (6,00), row 0 gets one unit and row 7 goes up and back to zero,
        // which is not counted: 6,00 + 32,00 = 38,00 across two products.
        clicar(3, R.id.btnMenos);
        clicar(0, R.id.btnMais);
        clicar(7, R.id.btnMais, R.id.btnMenos);
        assertEquals("Produtos: 2 Total R$\u00a038,00", rotulos());

        Comanda comanda = confirmar();
        Intent aberta = shadowOf(grade).getNextStartedActivity();
        assertEquals(VisualizarComanda.class.getName(), aberta.getComponent().getClassName());
        assertEquals("1", aberta.getStringExtra("comanda"));
        // A positive pedidoId shows the order was created; the saved items carry the server's
        // descriptions, not the grid's display names.
        assertTrue(comanda.getPedidoId() > 0);
        assertEquals(2, comanda.getListaItem().size());
        assertEquals("COCA-COLA LATA 1.0 6.0", resumo(comanda.getListaItem().get(0)));
        assertEquals("PORCAO DE FRITAS 1.0 32.0", resumo(comanda.getListaItem().get(1)));
    }

    @Test
    public void finalizarComposicaoSomaAsEscolhidasEPoeQuantidadeUm() throws Exception {
        abrirGrade(9);
        // xBurguer is fetched from the server rather than taken from the grid, yet
        // finalizarComposicao still updates the grid's labels.
        Produto xBurguer = produto("20");
        xBurguer.getListaProdutoComposicao().get(0).setSelecionado(true);
        xBurguer.getListaProdutoComposicao().get(1).setSelecionado(true);
        MostrarProdutoGrade.finalizarComposicao(xBurguer);
        // With extras 0 and 1 chosen, quantity becomes 1 and the extras add 9,00; the labels show
        // 37,00, which leaves 28,00 for the product itself.
        assertEquals(1, xBurguer.getQuantidade());
        assertEquals(9.0, xBurguer.getValorComposicao(), 0.001);
        assertEquals("Produtos: 1 Total R$\u00a037,00", rotulos());

        PedidoItem item = confirmar().getListaItem().get(0);
        assertEquals("X-BURGUER 1.0 37.0", resumo(item));
        // Both extras are saved with the item, the first at 7,00, so the second is 2,00.
        assertEquals(2, item.getListaPedidoItemComposicao().size());
        assertEquals(7.0, item.getListaPedidoItemComposicao().get(0).getValor(), 0.001);
    }

    @Test
    public void complementosDaGradeSomamEAoReabrirRecomecam() throws Exception {
        abrirGrade(9);
        // Calling with row 8 starts MostrarProdutoComposicao carrying that position as "id".
        MostrarProdutoGrade.selecionarComposicao(8, grade);
        Intent intent = shadowOf(grade).getNextStartedActivity();
        assertEquals(MostrarProdutoComposicao.class.getName(), intent.getComponent().getClassName());
        assertEquals(8, intent.getIntExtra("id", -1));

        // Taken off with minus and chosen again, the extra keeps its price.
        for (int vez = 0; vez < 2; vez++) {
            if (vez > 0) {
                // On the second pass the product is first taken off with minus.
                clicar(8, R.id.btnMenos);
            }
            // Each pass opens a new composition screen from the same intent, chooses list entry 1,
            // accepts the dialog that follows and confirms.
            Activity composicao = abrir(MostrarProdutoComposicao.class, intent);
            ((ListView) composicao.findViewById(R.id.listViewProdutoComposicao)).performItemClick(null, 1, 0);
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            composicao.findViewById(R.id.btnConfirmarComposicao).performClick();
            assertTrue(composicao.isFinishing());
            // Row 8 with the extra totals 35,00 on both passes, so the extra's 7,00 is counted
            // once.
            assertEquals("Produtos: 1 Total R$\u00a035,00", rotulos());
            assertEquals("2 X BACON R$\u00a07,00 | ", linha(8, R.id.itemComplemento));
        }

        // Reopened and confirmed with nothing chosen, the earlier choice is dropped: 35,00 − 7,00
        // = 28,00, and the complement line is empty.
        abrir(MostrarProdutoComposicao.class, intent).findViewById(R.id.btnConfirmarComposicao).performClick();
        assertEquals("Produtos: 1 Total R$\u00a028,00", rotulos());
        assertEquals("", linha(8, R.id.itemComplemento));
    }

    @Test
    public void dialogoDeComposicaoMarcaAsEscolhidas() throws Exception {
        abrirGrade(9);
        Produto pizza = produto("30");
        // selecionarComposicao2 shows an androidx AlertDialog listing the product's extras; priced
        // ones show their value after two spaces.
        MostrarProdutoGrade.selecionarComposicao2(pizza, grade);
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView itens = dialogo.getListView();
        assertEquals("BORDA RECHEADA  R$\u00a08,00", itens.getAdapter().getItem(0).toString());
        assertEquals("OREGANO", itens.getAdapter().getItem(1).toString());
        itens.performItemClick(null, 0, 0);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the checked entry 0 is marked, quantity becomes 1, and the total of 50,00 includes
        // the 8,00 filled border.
        assertEquals(1, pizza.getQuantidade());
        assertTrue(pizza.getListaProdutoComposicao().get(0).isSelecionado());
        assertFalse(pizza.getListaProdutoComposicao().get(1).isSelecionado());
        assertEquals("Produtos: 1 Total R$\u00a050,00", rotulos());

        // Confirmed again, an extra already chosen is not multiplied by its quantity once more.
        Produto xBurguer = produto("20");
        // The same entry is checked and accepted twice on one product, and its value stays 7,00
        // rather than adding up.
        for (int vez = 0; vez < 2; vez++) {
            MostrarProdutoGrade.selecionarComposicao2(xBurguer, grade);
            dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
            dialogo.getListView().performItemClick(null, 0, 0);
            dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(7.0, xBurguer.getValorComposicao(), 0.001);
    }

    @Test
    public void maisEmProdutoSemPrecoComComposicaoAbreComplementos() throws Exception {
        // With offline search on, the grid uses the list saved under CarregarTodosProdutos, giving
        // two rows.
        ligar("usarConsultaOffline");
        // PIZZA has no valorVenda but has a composition; AGUA costs 3.
        new Dados().SalvarDados(app, "[{\"codigo\":\"50\",\"descricao\":\"PIZZA\",\"descricaoMenuItem\":\"Monte sua pizza\","
                + "\"listaProdutoComposicao\":[{\"descricao\":\"MUSSARELA\",\"valorVenda\":30,\"qtdeMatPrima\":1}]},"
                + "{\"codigo\":\"51\",\"descricao\":\"AGUA\",\"descricaoMenuItem\":\"Agua\",\"valorVenda\":3}]", "CarregarTodosProdutos");
        abrirGrade(2);
        // Plus on row 1 opens the composition screen with id 1 instead of adding a unit, so
        // quantity and totals stay at zero.
        clicar(1, R.id.btnMais);
        Intent intent = shadowOf(grade).getNextStartedActivity();
        assertEquals(MostrarProdutoComposicao.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("id", -1));
        assertEquals("0", linha(1, R.id.edtQtd));
        assertEquals("Produtos: 0 Total R$\u00a00,00", rotulos());
    }

    @Test
    public void pesquisaFiltraPorCodigoEDescricao() throws Exception {
        abrirGrade(9);
        // edtPesquisa is a container whose first child is the text field; the list filters as the
        // text changes, with no button press.
        EditText campo = (EditText) ((ViewGroup) grade.findViewById(R.id.edtPesquisa)).getChildAt(0);
        campo.setText("0coca");
        assertEquals(1, lista.getAdapter().getItemCount());
        assertEquals("Coca-Cola lata 350 ml", linha(0, R.id.itemDescricao));
        campo.setText("500");
        // Each text filters the full list again, not the previous result, since Chopp is found
        // after the search for Coca; clearing the text restores all nine rows.
        assertEquals("Chopp claro 500 ml", linha(0, R.id.itemDescricao));
        campo.setText("");
        assertEquals(9, lista.getAdapter().getItemCount());
    }
}
