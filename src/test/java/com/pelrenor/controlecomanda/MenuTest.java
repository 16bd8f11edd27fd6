/*
 * Covers the Menu screen, which takes a comanda number and opens VisualizarComanda or
 * BuscarProduto, along with the QR scanner and NFC tag paths that supply that number. Before each
 * test, the comanda size in preferences is set to 6 and Parametros reloads it; feature flags are
 * switched on per test through ligar. The helpers build Menu through an ActivityController, type a
 * number and tap Consultar, and drain the main looper so posted work runs. They then read the next
 * started Intent to check which screen opened and with which extras.
 */
package com.pelrenor.controlecomanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.pelrenor.controlecomanda.Classes.Parametros;
import com.pelrenor.controlecomanda.Telas.BuscarProduto;
import com.pelrenor.controlecomanda.Telas.Menu;
import com.pelrenor.controlecomanda.Telas.ScanActivity;
import com.pelrenor.controlecomanda.Telas.VisualizarComanda;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends ComServidor {

    @Before
    public void tamanhoDaComanda() {
        config().edit().putInt("tamanhoComanda", 6).commit();
        // This must run after the commit; otherwise Parametros keeps the size it read before the
        // change.
        Parametros.getInstance().carregarParametros(app);
    }

    private ActivityController<Menu> menu(Intent intent) {
        return Robolectric.buildActivity(Menu.class, intent).setup();
    }

    private Menu abrirMenu() {
        return menu(new Intent(app, Menu.class)).get();
    }

    private EditText campo(Menu menu) {
        return menu.findViewById(R.id.edtNumeroComanda);
    }

    private void consultar(Menu menu, String numero) {
        campo(menu).setText(numero);
        menu.findViewById(R.id.btnConsultarPedido).performClick();
        // Idling the main looper runs whatever the click posted, such as showing the CPF dialog,
        // before the assertions look for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent aberta(Menu menu, Class<?> tela) {
        // getNextStartedActivity removes the Intent it returns, so a later call yields the next
        // one or null; the tests that assert nothing else opened rely on this.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertNotNull("nenhuma tela foi aberta", intent);
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void clicar(AlertDialog dialogo, int botao) {
        dialogo.getButton(botao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Menu menuPorNfc(byte... id) {
        // Both the shadow adapter and the package manager feature report NFC, so Menu runs as on a
        // device with NFC hardware when it receives the tag Intent.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Intent intent = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(id, new int[0], new Bundle[0], 0L));
        return menu(intent).get();
    }

    @Test
    public void consultaAbreVisualizarComandaSoComOsDigitos() {
        Menu menu = abrirMenu();
        // Non-digits are stripped, so 'A-12 3' keeps 1, 2 and 3 and the extra is '123'; the field
        // is emptied after the screen opens.
        consultar(menu, "A-12 3");
        assertEquals("123", aberta(menu, VisualizarComanda.class).getStringExtra("comanda"));
        assertEquals("", campo(menu).getText().toString());
    }

    @Test
    public void numeroVazioRecusadoEInserirPeloCodigoAbreBuscarProduto() {
        Menu menu = abrirMenu();
        consultar(menu, "");
        assertEquals("Informe o número da comanda para iniciar.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        // With inserirItemPeloCodigo on, the same button opens BuscarProduto instead of
        // VisualizarComanda and passes the number unchanged.
        ligar("inserirItemPeloCodigo");
        consultar(menu, "20");
        assertEquals("20", aberta(menu, BuscarProduto.class).getStringExtra("comanda"));
    }

    @Test
    public void validarCpfPedeOsDigitosAntesDeAbrir() {
        ligar("validarCPFComanda");
        Menu menu = abrirMenu();
        consultar(menu, "12");
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("4 Primeiros Digitos CPF", shadowOf(dialogo).getTitle().toString());
        ((EditText) shadowOf(dialogo).getView()).setText("  ");
        clicar(dialogo, AlertDialog.BUTTON_POSITIVE);
        assertNull(shadowOf(menu).getNextStartedActivity());

        consultar(menu, "12");
        dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialogo).getView()).setText("123.4");
        clicar(dialogo, AlertDialog.BUTTON_POSITIVE);
        Intent intent = aberta(menu, VisualizarComanda.class);
        assertEquals("12", intent.getStringExtra("comanda"));
        assertEquals("1234", intent.getStringExtra("cpf"));
    }

    @Test
    public void onResumeConsultaONumeroJaNoCampo() {
        ActivityController<Menu> controlador = menu(new Intent(app, Menu.class));
        Menu menu = controlador.get();
        // The number is typed while Menu is paused, so it is onResume that consults it.
        controlador.pause();
        campo(menu).setText("30");
        controlador.resume();
        assertEquals("30", aberta(menu, VisualizarComanda.class).getStringExtra("comanda"));
        // The first consultation emptied the field, so the second resume finds no number and opens
        // nothing.
        controlador.pause().resume();
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void leitorDeQrCodePreencheOCampoEAoVoltarConsulta() {
        // Without consultarComandaQrCode the scan button is gone; only the Menu built after ligar
        // shows it.
        assertEquals(View.GONE, abrirMenu().findViewById(R.id.btnLerCodigoBarras).getVisibility());
        ligar("consultarComandaQrCode");
        ActivityController<Menu> controlador = menu(new Intent(app, Menu.class));
        Menu menu = controlador.get();
        View botao = menu.findViewById(R.id.btnLerCodigoBarras);
        assertEquals(View.VISIBLE, botao.getVisibility());

        botao.performClick();
        // Without the camera permission, the first click only requests it;
        // clearNextStartedActivities drops anything queued so that aberta sees just the scanner
        // Intent from the second click.
        assertEquals(Manifest.permission.CAMERA, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(menu).clearNextStartedActivities();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        botao.performClick();
        Intent leitor = aberta(menu, ScanActivity.class);

        controlador.pause();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, leitor).setup().get();
        // handleResult with '40' finishes the scanner, and resuming Menu then consults that number
        // as it did in onResumeConsultaONumeroJaNoCampo.
        scan.handleResult(new Result("40", null, null, BarcodeFormat.QR_CODE));
        assertTrue(scan.isFinishing());
        controlador.resume();
        assertEquals("40", aberta(menu, VisualizarComanda.class).getStringExtra("comanda"));
    }

    @Test
    public void inverterCameraNaoQuebraOLeitor() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ScanActivity> scan = Robolectric.buildActivity(ScanActivity.class).setup();
        scan.get().InverterCamera(null);
        // Two toggles return to the starting camera; the pause/resume cycle and the looper drain
        // that follow must leave the scanner running.
        scan.get().InverterCamera(null);
        scan.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(scan.get().isFinishing());
    }

    @Test
    public void tagNfcViraNumeroDecimalSemSinal() {
        ligar("lerTagNfc");
        // The tag ID is read with its first byte as the lowest and without sign: 0x04 + 0x01*256 =
        // 260, and 0xFF + 0x80*256 = 255 + 32768 = 33023, so neither 0xFF nor 0x80 turns negative.
        assertEquals("260", aberta(menuPorNfc((byte) 0x04, (byte) 0x01), VisualizarComanda.class).getStringExtra("comanda"));
        assertEquals("33023", aberta(menuPorNfc((byte) 0xFF, (byte) 0x80), VisualizarComanda.class).getStringExtra("comanda"));
    }

    @Test
    public void tagIgnoradaSemLerTagNfc() {
        // Without lerTagNfc the same tag leaves the field empty and opens nothing.
        Menu menu = menuPorNfc((byte) 0x04, (byte) 0x01);
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals("", campo(menu).getText().toString());
    }

    @Test
    public void sairConfirmadoLimpaNomeESenhaEAbreLogin() {
        config().edit().putString("nomeUsuario", "garcom").putString("senhaUsuario", "123").putInt("idUsuario", 1).commit();
        Menu menu = abrirMenu();
        menu.findViewById(R.id.btnSair).performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deseja realmente finalizar a sua sessão?", shadowOf(dialogo).getMessage().toString());
        assertEquals("Sim", dialogo.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Confirming with Sim ends the session: Login opens, Menu finishes, name and password
        // become empty and idUsuario becomes -1, unlike the portaria exit, which keeps the
        // credentials.
        clicar(dialogo, AlertDialog.BUTTON_POSITIVE);

        aberta(menu, Login.class);
        assertTrue(menu.isFinishing());
        assertEquals("", config().getString("nomeUsuario", null));
        assertEquals("", config().getString("senhaUsuario", null));
        assertEquals(-1, config().getInt("idUsuario", 0));
    }
}
