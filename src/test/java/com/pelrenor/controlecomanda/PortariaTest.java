/*
 * Tests the portaria screens reached from MenuPortaria: leaving the session, checking whether a
 * comanda is open or closed, and registering a customer on a comanda in CadastrarComanda.
 * abrirPeloMenu taps a menu button, checks which activity the click queued and opens it with that
 * same Intent, so the menu's extras are kept. SweetAlertDialog messages are read through alerta,
 * which skips the progress dialog. esperarAlerta waits for a given title, and confirmar taps the
 * confirm button and drains the looper. Stored comanda state is checked afterwards through
 * comanda().
 */
package com.pelrenor.controlecomanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import com.pelrenor.controlecomanda.Telas.CadastrarComanda;
import com.pelrenor.controlecomanda.Telas.ConsultaComanda;
import com.pelrenor.controlecomanda.Telas.MenuPortaria;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class PortariaTest extends ComServidor {

    private <T extends Activity> T abrirPeloMenu(int botao, Class<T> tela) {
        MenuPortaria menu = abrir(MenuPortaria.class, new Intent(app, MenuPortaria.class));
        menu.findViewById(botao).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // A wrong target fails here with a class-name mismatch, before abrir is given the Intent.
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        return abrir(tela, intent);
    }

    private static void digitar(Activity tela, int id, String texto) {
        ((EditText) tela.findViewById(id)).setText(texto);
    }

    /** The SweetAlertDialog message on screen now (not the progress one), or null. */
    private static SweetAlertDialog alerta() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof SweetAlertDialog && d.isShowing()
                && ((SweetAlertDialog) d).getAlertType() != SweetAlertDialog.PROGRESS_TYPE ? (SweetAlertDialog) d : null;
    }

    private void esperarAlerta(String titulo) throws InterruptedException {
        // alerta() is evaluated twice per check, and each call reads the latest dialog anew.
        esperar(() -> alerta() != null && titulo.equals(alerta().getTitleText()));
    }

    private static void confirmar() {
        alerta().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // Idling after the click runs the work the confirm listener posted before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void preencher(CadastrarComanda tela, String comanda, String documento, String nome, String data) {
        digitar(tela, R.id.edtComanda, comanda);
        digitar(tela, R.id.edtDocumento, documento);
        digitar(tela, R.id.edtNome, nome);
        digitar(tela, R.id.edtDataNascimento, data);
    }

    @Test
    public void sairDaPortariaAbreLoginEMantemNomeESenha() {
        config().edit().putString("nomeUsuario", "portaria").putString("senhaUsuario", "456").putInt("idUsuario", 2).commit();
        MenuPortaria menu = abrir(MenuPortaria.class, new Intent(app, MenuPortaria.class));
        menu.findViewById(R.id.btnSair).performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deseja realmente finalizar a sua sessão?", shadowOf(dialogo).getMessage().toString());
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Login.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
        // Unlike Menu's exit, leaving the portaria keeps nomeUsuario and senhaUsuario and only
        // sets idUsuario to -1.
        assertEquals("portaria", config().getString("nomeUsuario", ""));
        assertEquals("456", config().getString("senhaUsuario", ""));
        assertEquals(-1, config().getInt("idUsuario", 0));
    }

    @Test
    public void consultaMostraComandaAbertaOuEncerrada() throws Exception {
        ConsultaComanda tela = abrirPeloMenu(R.id.btnConsultarComanda, ConsultaComanda.class);
        ImageView imagem = tela.findViewById(R.id.imgConsultaComanda);
        digitar(tela, R.id.edtComanda, "12");
        tela.findViewById(R.id.btnPesquisarComanda).performClick();
        // The image has no background until the result arrives, so its appearance is the signal to
        // continue; the number field is emptied at the same time.
        esperar(() -> imagem.getBackground() != null);
        assertEquals(R.drawable.comanda_aberta, shadowOf(imagem.getBackground()).getCreatedFromResId());
        assertEquals("", texto(tela, R.id.edtComanda));

        digitar(tela, R.id.edtComanda, "1");
        // Typing a new number removes the previous image before the next search.
        assertNull(imagem.getBackground());
        tela.findViewById(R.id.btnPesquisarComanda).performClick();
        esperar(() -> imagem.getBackground() != null);
        // Comanda 1 shows the closed drawable, where 12 showed the open one.
        assertEquals(R.drawable.comanda_encerrada, shadowOf(imagem.getBackground()).getCreatedFromResId());
    }

    @Test
    public void gravarAbreOPedidoNaComandaELimpaOFormulario() throws Exception {
        CadastrarComanda tela = abrirPeloMenu(R.id.btnCadastrarComanda, CadastrarComanda.class);
        digitar(tela, R.id.edtComanda, "3");
        digitar(tela, R.id.edtDocumento, "12345678909");
        tela.findViewById(R.id.btnBuscar).performClick();
        // Buscar fills the name and birth date from the document, so a non-empty name marks the
        // lookup as done.
        esperar(() -> !texto(tela, R.id.edtNome).isEmpty());
        assertEquals("ANA PAULA SOUZA", texto(tela, R.id.edtNome));
        assertEquals("15/03/1990", texto(tela, R.id.edtDataNascimento));

        tela.findViewById(R.id.btnGravarComanda).performClick();
        esperar(() -> "Comanda cadastrada com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        // A positive pedido id on comanda 3 shows an order was created with the looked-up name,
        // and the four fields are then emptied.
        assertTrue(comanda("3").getPedidoId() > 0);
        assertEquals("ANA PAULA SOUZA", comanda("3").getFoodClienteNome());
        for (int id : new int[] {R.id.edtComanda, R.id.edtDocumento, R.id.edtNome, R.id.edtDataNascimento}) {
            assertEquals("", texto(tela, id));
        }
    }

    @Test
    public void clienteBloqueadoNaoPodeSerGravado() throws Exception {
        CadastrarComanda tela = abrirPeloMenu(R.id.btnCadastrarComanda, CadastrarComanda.class);
        digitar(tela, R.id.edtDocumento, "45678912344");
        tela.findViewById(R.id.btnBuscar).performClick();
        esperarAlerta("CLIENTE BLOQUEADO!!");
        // A blocked document fills nothing into the name field.
        assertEquals("", texto(tela, R.id.edtNome));
        confirmar();

        preencher(tela, "3", "45678912344", "CARLA MENDES", "10101995");
        tela.findViewById(R.id.btnGravarComanda).performClick();
        // Typing the blocked document by hand is refused as soon as Gravar is tapped, with no
        // wait, and comanda 3 keeps pedido id 0.
        assertEquals("CLIENTE BLOQUEADO!!", alerta().getTitleText());
        confirmar();
        assertEquals(0, comanda("3").getPedidoId());
    }

    @Test
    public void validacaoDoCadastro() {
        CadastrarComanda tela = abrirPeloMenu(R.id.btnCadastrarComanda, CadastrarComanda.class);
        tela.findViewById(R.id.btnGravarComanda).performClick();
        assertEquals("CORRIJA O CADASTRO", alerta().getTitleText());
        // Each failing field gets its own line in field order; with all four empty, all four lines
        // appear.
        assertEquals("- Numero da Comanda nao Informado\n- Documento nao Informado ou Icorreto\n"
                + "- Nome nao Informado\n- Data de Nascimento nao Informado ou Icorreto\n", alerta().getContentText());
        confirmar();

        // The 8-digit document and 6-digit date fail while comanda and name pass; a 9-digit
        // document and full 8-digit date then validate with no alert.
        preencher(tela, "3", "12345678", "ANA", "150319");
        assertFalse(tela.validarCadastro());
        assertEquals("- Documento nao Informado ou Icorreto\n- Data de Nascimento nao Informado ou Icorreto\n",
                alerta().getContentText());
        confirmar();

        preencher(tela, "3", "123456789", "ANA", "15031990");
        assertTrue(tela.validarCadastro());
        assertNull(alerta());
    }

    @Test
    public void switchesDeCoverSeExcluem() {
        CadastrarComanda tela = abrirPeloMenu(R.id.btnCadastrarComanda, CadastrarComanda.class);
        Switch feminino = tela.findViewById(R.id.swtCoverFeminino);
        Switch masculino = tela.findViewById(R.id.swtCoverMasculino);
        feminino.setChecked(true);
        // Turning one switch on turns the other off, and turning masculino off turns feminino back
        // on, so after each step exactly one of the two is checked.
        assertFalse(masculino.isChecked());
        masculino.setChecked(true);
        assertFalse(feminino.isChecked());
        masculino.setChecked(false);
        assertTrue(feminino.isChecked());
    }

    @Test
    public void modoClubeDeTiroEscondeCamposEDispensaSuasValidacoes() throws Exception {
        ligar("clubeTiro");
        CadastrarComanda tela = abrirPeloMenu(R.id.btnCadastrarComanda, CadastrarComanda.class);
        for (int id : new int[] {R.id.lblDocumento, R.id.edtDocumento, R.id.btnBuscar, R.id.lblDataNascimento,
                R.id.edtDataNascimento, R.id.lblCouver, R.id.swtCoverFeminino, R.id.swtCoverMasculino}) {
            // Documento, birth date and cover controls are all hidden, and their checks drop out
            // of validarCadastro, leaving only comanda and name.
            assertEquals(View.GONE, tela.findViewById(id).getVisibility());
        }
        assertFalse(tela.validarCadastro());
        assertEquals("- Numero da Comanda nao Informado\n- Nome nao Informado\n", alerta().getContentText());
        confirmar();
        preencher(tela, "3", "", "ATIRADOR", "");
        // An empty document and date are accepted in this mode.
        tela.findViewById(R.id.btnGravarComanda).performClick();
        esperar(() -> "Comanda cadastrada com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ATIRADOR", comanda("3").getFoodClienteNome());
    }

    @Test
    public void comandaEmUsoNaoEhCadastradaEMostraOMotivo() throws Exception {
        // Comanda 12 already holds an order, so its pedido id is read first to show that the
        // refused registration leaves it unchanged.
        int pedido = comanda("12").getPedidoId();
        CadastrarComanda tela = abrirPeloMenu(R.id.btnCadastrarComanda, CadastrarComanda.class);
        preencher(tela, "12", "98765432100", "BRUNO LIMA", "02071985");
        tela.findViewById(R.id.btnGravarComanda).performClick();
        esperarAlerta("COMANDA NAO CADASTRADA");
        assertEquals("Comanda 12 em uso", alerta().getContentText());
        assertEquals(pedido, comanda("12").getPedidoId());
        confirmar();
        // After confirming, only the comanda field is emptied; the customer's data stays so
        // another number can be tried.
        assertEquals("", texto(tela, R.id.edtComanda));
        assertEquals("BRUNO LIMA", texto(tela, R.id.edtNome));
    }

    @Test
    public void mascaraDaDataDeNascimento() {
        CadastrarComanda tela = abrirPeloMenu(R.id.btnCadastrarComanda, CadastrarComanda.class);
        EditText data = tela.findViewById(R.id.edtDataNascimento);
        for (char c : "15031990".toCharArray()) {
            // Appending one character at a time drives the mask as typing does, inserting slashes
            // after the day and the month.
            data.append(String.valueOf(c));
        }
        assertEquals("15/03/1990", data.getText().toString());
        data.setText("");
        data.setText("15");
        assertEquals("15/", data.getText().toString());
        // Deleting the slash just inserted leaves '15' without the mask adding it back.
        data.getText().delete(2, 3);
        assertEquals("15", data.getText().toString());
        data.setText("");
        // Digits beyond eight are dropped, leaving '15/03/1990'.
        data.setText("150319901234");
        assertEquals("15/03/1990", data.getText().toString());
    }
}
