/*
 * Drives the product search screen against the local server that ComServidor's helpers talk to. It
 * covers opening a comanda by number and optional CPF, and looking a product up by a typed or
 * keypad code. It also covers the warnings for blocked comandas and drinks, and the buttons to the
 * categories and to the comanda. Each helper waits where the screen works asynchronously, so
 * assertions read a loaded screen.
 */
package com.pelrenor.controlecomanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pelrenor.controlecomanda.Classes.Comanda;
import com.pelrenor.controlecomanda.Classes.Produto;
import com.pelrenor.controlecomanda.Telas.BuscarProduto;
import com.pelrenor.controlecomanda.Telas.MostrarCategoria;
import com.pelrenor.controlecomanda.Telas.MostrarProdutoComposicao;
import com.pelrenor.controlecomanda.Telas.ProdutoFinalizacao;
import com.pelrenor.controlecomanda.Telas.VisualizarComanda;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class BuscarProdutoTest extends ComServidor {

    /**
     * The client label starts with "Cliente:" only once the comanda has loaded, so waiting on it
     * keeps tests from reading an empty screen.
     */
    private BuscarProduto abrirBusca(String numero, String cpf) throws Exception {
        Intent intent = new Intent(app, BuscarProduto.class).putExtra("comanda", numero);
        if (cpf != null) {
            intent.putExtra("cpf", cpf);
        }
        BuscarProduto tela = abrir(BuscarProduto.class, intent);
        esperar(() -> texto(tela, R.id.lblNomeCliente).startsWith("Cliente:"));
        return tela;
    }

    private static EditText codigo(BuscarProduto tela) {
        return tela.findViewById(R.id.edtCodigoProduto);
    }

    private Intent consultar(BuscarProduto tela) throws Exception {
        tela.findViewById(R.id.btnConsultarProduto).performClick();
        // The lookup answers later, so the test waits until a started activity is queued. peek
        // leaves it in place for getNextStartedActivity to take.
        esperar(() -> shadowOf(tela).peekNextStartedActivity() != null);
        return shadowOf(tela).getNextStartedActivity();
    }

    private static void tecla(BuscarProduto tela, String texto) {
        ViewGroup teclado = tela.findViewById(R.id.num);
        // Every child of the keypad is cast to Button, and each one whose label equals the text is
        // clicked.
        for (int i = 0; i < teclado.getChildCount(); i++) {
            if (((Button) teclado.getChildAt(i)).getText().toString().equals(texto)) {
                teclado.getChildAt(i).performClick();
            }
        }
    }

    private static SweetAlertDialog aviso() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void assertAbre(Class<?> tela, String descricao, Intent intent) {
        // Besides the target screen and product, the comanda "12" itself has to travel on as the
        // ComandaObjeto extra.
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        assertEquals(descricao, ((Produto) intent.getSerializableExtra("Produto")).getDescricao());
        assertEquals("12", ((Comanda) intent.getSerializableExtra("ComandaObjeto")).getComanda());
    }

    @Test
    public void carregaComandaEBuscaProdutoPorCodigo() throws Exception {
        BuscarProduto tela = abrirBusca("12", null);
        assertEquals("Comanda 12 | Mesa 5", titulo(tela));
        assertEquals("Cliente: ANA PAULA SOUZA", texto(tela, R.id.lblNomeCliente));
        codigo(tela).setText("20");
        // Code 20 leads to the composition screen, and search closes behind it.
        assertAbre(MostrarProdutoComposicao.class, "X-BURGUER", consultar(tela));
        assertTrue(tela.isFinishing());

        BuscarProduto teclado = abrirBusca("12", null);
        tecla(teclado, "1");
        tecla(teclado, "0");
        // Keys append, so 1 then 0 gives 10, which leads to finalization instead.
        assertEquals("10", codigo(teclado).getText().toString());
        assertAbre(ProdutoFinalizacao.class, "COCA-COLA LATA", consultar(teclado));
    }

    @Test
    public void produtoDesconhecido() throws Exception {
        BuscarProduto tela = abrirBusca("12", null);
        codigo(tela).setText("5");
        tela.findViewById(R.id.btnConsultarProduto).performClick();
        esperar(() -> "Produto nao Econtrado!".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown code only shows the toast: no screen starts and search stays open.
        assertNull(shadowOf(tela).getNextStartedActivity());
        assertFalse(tela.isFinishing());
    }

    @Test
    public void avisosDeBloqueio() throws Exception {
        for (String numero : new String[] {"30", "777"}) {
            BuscarProduto tela = abrirBusca(numero, null);
            assertEquals("COMANDA BLOQUEADA / SEM CADASTRO", aviso().getTitleText());
            // Comandas 30 and 777 get the same title, and confirming closes search.
            aviso().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
            assertTrue(tela.isFinishing());
        }
        BuscarProduto bebida = abrirBusca("40", null);
        assertEquals("BEBIDA BLOQUEADA", aviso().getTitleText());
        aviso().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // A drink block is only a warning: after confirming, search stays open.
        assertFalse(bebida.isFinishing());
    }

    @Test
    public void rotaComCPF() throws Exception {
        BuscarProduto certa = abrirBusca("12", "123");
        assertEquals("Cliente: ANA PAULA SOUZA", texto(certa, R.id.lblNomeCliente));
        // With CPF 123 the comanda loads normally and no warning is showing.
        assertFalse(aviso().isShowing());

        abrirBusca("12", "999");
        // CPF 999 with comanda 12 gets the same warning as a blocked comanda.
        assertEquals("COMANDA BLOQUEADA / SEM CADASTRO", aviso().getTitleText());
    }

    @Test
    public void botoesDeCategoriasEDaComanda() throws Exception {
        BuscarProduto tela = abrirBusca("12", null);
        tela.findViewById(R.id.btnListarCategoria).performClick();
        Intent categorias = shadowOf(tela).getNextStartedActivity();
        assertEquals(MostrarCategoria.class.getName(), categorias.getComponent().getClassName());
        assertEquals("12", ((Comanda) categorias.getSerializableExtra("ComandaObjeto")).getComanda());
        // Categories get the whole Comanda object, and search closes.
        assertTrue(tela.isFinishing());

        tela.findViewById(R.id.btnVerComanda).performClick();
        Intent comanda = shadowOf(tela).getNextStartedActivity();
        assertEquals(VisualizarComanda.class.getName(), comanda.getComponent().getClassName());
        // The comanda button passes only the number as a String extra named "comanda", not the
        // object.
        assertEquals("12", comanda.getStringExtra("comanda"));
    }
}
