/*
 * Walks the menu screens against ComServidor's local server. It goes from categories or groups to
 * grid, subgroups and product lists, and from product rows to composition or finalization; it also
 * covers search and offline lists. ligar switches options on, and a later tap follows an option
 * turned on after the screen opened. para builds each Intent around comanda 12, and lista waits
 * for an expected row count. tocar or esperarTela take the next screen started, which the
 * assertions then inspect.
 */
package com.pelrenor.controlecomanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.pelrenor.controlecomanda.Classes.Parametros;
import com.pelrenor.controlecomanda.Classes.Produto;
import com.pelrenor.controlecomanda.Telas.MostrarCategoria;
import com.pelrenor.controlecomanda.Telas.MostrarProduto;
import com.pelrenor.controlecomanda.Telas.MostrarProdutoComposicao;
import com.pelrenor.controlecomanda.Telas.MostrarProdutoGrade;
import com.pelrenor.controlecomanda.Telas.MostrarSubGrupos;
import com.pelrenor.controlecomanda.Telas.ProdutoFinalizacao;
import com.pelrenor.controlecomanda.Telas.VisualizarComanda;
import com.pelrenor.controlecomanda.Util.Dados;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CardapioTest extends ComServidor {

    private Intent para(Class<?> tela, int menuId) {
        Intent intent = new Intent(app, tela).putExtra("ComandaObjeto", comanda("12"));
        // A menuId of 0 sends neither comandaMenuId nor empresaId, which opens the top level or,
        // for MostrarProduto, every product; any other id comes with empresaId 1.
        return menuId > 0 ? intent.putExtra("comandaMenuId", menuId).putExtra("empresaId", 1) : intent;
    }

    private ListView lista(Activity tela, int id, int linhas) throws Exception {
        ListView lista = tela.findViewById(id);
        // Lists fill after the server answers, so the test waits until the adapter has exactly the
        // expected number of rows.
        esperar(() -> lista.getAdapter().getCount() == linhas);
        return lista;
    }

    private List<String> textos(ListView lista, int campo) {
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            // Each row is built fresh through getView with no view to reuse, so the texts follow
            // the adapter as it is now, filtered or not.
            textos.add(((TextView) lista.getAdapter().getView(i, null, lista).findViewById(campo)).getText().toString());
        }
        return textos;
    }

    private Intent tocar(Activity tela, ListView lista, int linha) {
        // A click by position with a null view reaches the list's item listener. The screen starts
        // the next one at once, so no wait is needed here.
        lista.performItemClick(null, linha, 0);
        return shadowOf(tela).getNextStartedActivity();
    }

    private Intent esperarTela(Activity tela) throws Exception {
        // Used for screens that start another one on their own after loading, with no tap.
        esperar(() -> shadowOf(tela).peekNextStartedActivity() != null);
        return shadowOf(tela).getNextStartedActivity();
    }

    @Test
    public void fabAbreCategoriasOrdenadasEToqueAbreProdutos() throws Exception {
        Activity comanda = abrir(VisualizarComanda.class, new Intent(app, VisualizarComanda.class).putExtra("comanda", "12"));
        // Waits until the comanda's 4 items are listed before the button is used.
        lista(comanda, R.id.listViewItens, 4);
        comanda.findViewById(R.id.action_button).performClick();
        Intent intent = shadowOf(comanda).getNextStartedActivity();
        assertEquals(MostrarCategoria.class.getName(), intent.getComponent().getClassName());

        MostrarCategoria categorias = abrir(MostrarCategoria.class, intent);
        assertEquals("Comanda 12 | Mesa 5", titulo(categorias));
        ListView lista = lista(categorias, R.id.listViewCategorias, 4);
        // Categories come back in alphabetical order.
        assertEquals(Arrays.asList("BEBIDAS", "LANCHES E PORCOES", "PIZZAS", "SOBREMESAS"), textos(lista, R.id.itemNome));
        Intent produtos = tocar(categorias, lista, 2);
        assertEquals(MostrarProduto.class.getName(), produtos.getComponent().getClassName());
        // Row 2 is PIZZAS, whose id 3 and company 1 are passed on; categories then closes.
        assertEquals(3, produtos.getIntExtra("comandaMenuId", 0));
        assertEquals(1, produtos.getIntExtra("empresaId", 0));
        assertTrue(categorias.isFinishing());
    }

    @Test
    public void gruposOrdenadosAbremGradeOuSubGrupos() throws Exception {
        // With groups and grid display on, the top level lists groups and a tap opens the grid.
        ligar("consultarItemPorGrupos", "mostrarItensGrade");
        MostrarCategoria grupos = abrir(MostrarCategoria.class, para(MostrarCategoria.class, 0));
        ListView lista = lista(grupos, R.id.listViewCategorias, 4);
        assertEquals(Arrays.asList("BAR", "COZINHA", "DOCERIA", "PIZZARIA"), textos(lista, R.id.itemNome));
        Intent grade = tocar(grupos, lista, 2);
        assertEquals(MostrarProdutoGrade.class.getName(), grade.getComponent().getClassName());
        assertEquals(4, grade.getIntExtra("comandaMenuId", 0));

        // Row 0 is BAR, id 1; with subgroups now on, it opens MostrarSubGrupos and the comanda
        // goes along.
        ligar("consultarItemPorSubGrupo");
        Intent sub = tocar(grupos, lista, 0);
        assertEquals(MostrarSubGrupos.class.getName(), sub.getComponent().getClassName());
        assertEquals(1, sub.getIntExtra("comandaMenuId", 0));
        assertTrue(sub.hasExtra("ComandaObjeto"));
    }

    @Test
    public void subGruposDoGrupoListadosEToqueAbreProdutos() throws Exception {
        ligar("consultarItemPorSubGrupo");
        MostrarSubGrupos tela = abrir(MostrarSubGrupos.class, para(MostrarSubGrupos.class, 1));
        ListView lista = lista(tela, R.id.listViewSubGrupos, 3);
        assertEquals(Arrays.asList("CERVEJAS", "DRINKS", "REFRIGERANTES"), textos(lista, R.id.itemNome));
        // Row 1 is DRINKS: its id 13 becomes comandaMenuId, the group id 1 goes as grupoId and the
        // 3 subgroups as subGrupoCount.
        Intent produtos = tocar(tela, lista, 1);
        assertEquals(MostrarProduto.class.getName(), produtos.getComponent().getClassName());
        assertEquals(13, produtos.getIntExtra("comandaMenuId", 0));
        assertEquals(1, produtos.getIntExtra("grupoId", 0));
        assertEquals(3, produtos.getIntExtra("subGrupoCount", 0));
    }

    @Test
    public void grupoComUmSubGrupoAbreDiretoESemNenhumVolta() throws Exception {
        ligar("consultarItemPorSubGrupo");
        // Group 2 has one subgroup, so the screen skips its list and opens the products of
        // subgroup 21 with subGrupoCount 1.
        Intent produtos = esperarTela(abrir(MostrarSubGrupos.class, para(MostrarSubGrupos.class, 2)));
        assertEquals(MostrarProduto.class.getName(), produtos.getComponent().getClassName());
        assertEquals(21, produtos.getIntExtra("comandaMenuId", 0));
        assertEquals(2, produtos.getIntExtra("grupoId", 0));
        assertEquals(1, produtos.getIntExtra("subGrupoCount", 0));

        // Group 3 has no subgroup, so the screen goes back to the categories with the comanda.
        Intent volta = esperarTela(abrir(MostrarSubGrupos.class, para(MostrarSubGrupos.class, 3)));
        assertEquals(MostrarCategoria.class.getName(), volta.getComponent().getClassName());
        assertTrue(volta.hasExtra("ComandaObjeto"));
    }

    @Test
    public void produtosDaCategoriaComPrecoEToqueAbreComposicaoOuFinalizacao() throws Exception {
        MostrarProduto tela = abrir(MostrarProduto.class, para(MostrarProduto.class, 1));
        ListView lista = lista(tela, R.id.listViewProdutos, 4);
        assertEquals(Arrays.asList("Caipirinha de limao", "Chopp claro 500 ml", "Coca-Cola lata 350 ml", "Guarana lata 350 ml"), textos(lista, R.id.itemDescricao));
        // Prices use Brazilian currency format, with a non-breaking space after R$ and a comma for
        // cents, as in R$ 5,50.
        assertEquals(Arrays.asList("R$\u00a018,00", "R$\u00a012,00", "R$\u00a06,00", "R$\u00a05,50"), textos(lista, R.id.itemPreco));
        // Without mostrarEstoque the stock label is hidden.
        assertEquals(View.GONE, lista.getAdapter().getView(0, null, lista).findViewById(R.id.itemEstoque).getVisibility());

        Intent composicao = tocar(tela, lista, 0);
        assertEquals(MostrarProdutoComposicao.class.getName(), composicao.getComponent().getClassName());
        // Row 0 (code 13) opens composition and row 1 (code 12) opens finalization, each with the
        // Produto serialized in the extra.
        assertEquals("13", ((Produto) composicao.getSerializableExtra("Produto")).getCodigo());
        Intent finalizacao = tocar(tela, lista, 1);
        assertEquals(ProdutoFinalizacao.class.getName(), finalizacao.getComponent().getClassName());
        assertEquals("12", ((Produto) finalizacao.getSerializableExtra("Produto")).getCodigo());
        assertTrue(finalizacao.hasExtra("ComandaObjeto"));
    }

    @Test
    public void produtosDoSubGrupoOuTodosComEstoque() throws Exception {
        ligar("consultarItemPorGrupos", "consultarItemPorSubGrupo", "mostrarEstoque");
        // Id 21 is read as a subgroup here because consultarItemPorSubGrupo is on; mostrarEstoque
        // adds the stock line with two decimals.
        ListView sub = lista(abrir(MostrarProduto.class, para(MostrarProduto.class, 21)), R.id.listViewProdutos, 2);
        assertEquals(Arrays.asList("Batata frita 500 g", "X-Burguer artesanal 180 g"), textos(sub, R.id.itemDescricao));
        assertEquals(Arrays.asList("Qtde. Estoque: \u00a025,00", "Qtde. Estoque: \u00a030,00"), textos(sub, R.id.itemEstoque));

        ListView todos = lista(abrir(MostrarProduto.class, para(MostrarProduto.class, 0)), R.id.listViewProdutos, 9);
        // With id 0 all 9 products are listed, and the sixth, at index 5, is the loose item.
        assertEquals("Item avulso (informar nome e valor)", textos(todos, R.id.itemDescricao).get(5));
    }

    @Test
    public void pesquisaFiltraPorCodigoEDescricaoEVoltarFecha() throws Exception {
        MostrarProduto tela = abrir(MostrarProduto.class, para(MostrarProduto.class, 0));
        ListView lista = lista(tela, R.id.listViewProdutos, 9);
        MaterialSearchView pesquisa = tela.findViewById(R.id.edtPesquisa);
        ((Toolbar) tela.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        EditText campo = (EditText) pesquisa.getChildAt(0);
        // Each setText filters at once, so the list is read with no wait; "0coca" and "500" each
        // leave a single row.
        campo.setText("0coca");
        assertEquals(Arrays.asList("Coca-Cola lata 350 ml"), textos(lista, R.id.itemDescricao));
        campo.setText("500");
        assertEquals(Arrays.asList("Chopp claro 500 ml"), textos(lista, R.id.itemDescricao));
        // Uppercase LATA leaves two rows, and an empty query brings back all 9.
        campo.setText("LATA");
        assertEquals(2, lista.getAdapter().getCount());
        campo.setText("");
        assertEquals(9, lista.getAdapter().getCount());

        assertTrue(pesquisa.isSearchOpen());
        // Back first closes the open search and starts no other screen.
        tela.onBackPressed();
        assertFalse(pesquisa.isSearchOpen());
        assertNull(shadowOf(tela).getNextStartedActivity());
    }

    @Test
    public void consultaOfflineGuardaEUsaListaSalva() throws Exception {
        ligar("usarConsultaOffline", "consultarItemPorSubGrupo");
        lista(abrir(MostrarProduto.class, para(MostrarProduto.class, 21)), R.id.listViewProdutos, 2);
        // In offline mode the loaded list is saved under the key CarregarSubGruposItem/21/1 and
        // holds the X-BURGUER product.
        assertTrue(new Dados().CarregarDados(app, "CarregarSubGruposItem/21/1").contains("X-BURGUER"));
        // The same id in another mode is not the subgroup's saved list: category 21 has no products.
        config().edit().putBoolean("consultarItemPorSubGrupo", false).commit();
        // Parametros is loaded again so that the change written straight into config takes effect
        // for the next screen.
        Parametros.getInstance().carregarParametros(app);
        MostrarProduto categoria = abrir(MostrarProduto.class, para(MostrarProduto.class, 21));
        // An expected count of 0 could match before the load ends, so the test waits for the
        // latest dialog to close instead.
        esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((ListView) categoria.findViewById(R.id.listViewProdutos)).getAdapter().getCount());

        // A one-product list with valorVenda 4.5 is stored by hand under the key that the
        // all-products mode reads.
        new Dados().SalvarDados(app, "[{\"codigo\":\"55\",\"descricao\":\"CAFE\",\"descricaoMenuItem\":\"Cafe expresso\",\"valorVenda\":4.5}]", "CarregarTodosProdutos");
        Intent todos = para(MostrarProduto.class, 0);
        // With the server stopped, the list can come only from the stored copy: one row, Cafe
        // expresso at R$ 4,50.
        servidor.parar();
        ListView lista = lista(abrir(MostrarProduto.class, todos), R.id.listViewProdutos, 1);
        assertEquals(Arrays.asList("Cafe expresso"), textos(lista, R.id.itemDescricao));
        assertEquals(Arrays.asList("R$\u00a04,50"), textos(lista, R.id.itemPreco));
    }
}
