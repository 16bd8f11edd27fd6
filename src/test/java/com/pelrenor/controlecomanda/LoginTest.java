/*
 * Drives the launcher's sign-in screen. abrirLauncher resolves and sets up the activity the
 * manifest marks as launcher. entrar first removes the stored name and password so that screen
 * stays on its form, then types a user and password and taps Entrar. The tests then check which
 * activity was queued to start, the values written to the config() preferences and the flags
 * Parametros holds. They also check the toasts for empty fields, wrong credentials and an empty ip
 * setting.
 */
package com.pelrenor.controlecomanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrenor.controlecomanda.Classes.Parametros;
import com.pelrenor.controlecomanda.Telas.Menu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ComServidor {

    @SuppressWarnings("unchecked")
    private Activity abrirLauncher() throws Exception {
        Intent principal = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The activity is found through the manifest's launcher entry rather than by naming Login,
        // so launcherMostraCamposEVersao can assert that it is Login.
        String nome = app.getPackageManager().queryIntentActivities(principal, 0).get(0).activityInfo.name;
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(nome), principal).setup().get();
    }

    private Activity entrar(String usuario, String senha) throws Exception {
        // With a saved name and password the launcher signs in by itself; type on an empty one.
        config().edit().remove("nomeUsuario").remove("senhaUsuario").commit();
        Activity login = abrirLauncher();
        ((EditText) login.findViewById(R.id.edtUsuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.edtSenha)).setText(senha);
        // The empty-field toast is asserted straight after this click, while outcomes that depend
        // on the credential check are awaited with esperar.
        login.findViewById(R.id.btnEntrar).performClick();
        return login;
    }

    @Test
    public void launcherMostraCamposEVersao() throws Exception {
        Activity login = abrirLauncher();
        assertTrue(login instanceof Login);
        assertEquals("", ((EditText) login.findViewById(R.id.edtUsuario)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.edtSenha)).getText().toString());
        assertEquals("Versão 20.25.00.11", ((TextView) login.findViewById(R.id.txtVersao)).getText().toString());
    }

    @Test
    public void entraGuardaFlagsEAbreMenu() throws Exception {
        Activity garcom = entrar("garcom", "123");
        // Signing in as garcom first lets the later checks show that the portaria sign-in replaces
        // the user, flags and size left behind.
        esperar(() -> shadowOf(garcom).peekNextStartedActivity() != null);
        Activity login = entrar("portaria", "456");
        esperar(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(Menu.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, config().getInt("idUsuario", 0));
        // Name and password stay stored after a typed sign-in, which is what
        // credenciaisGuardadasEntramSozinhas relies on to skip the form.
        assertEquals("portaria", config().getString("nomeUsuario", ""));
        assertEquals("456", config().getString("senhaUsuario", ""));
        assertTrue(Parametros.getInstance().isClubeTiro());
        assertFalse(Parametros.getInstance().isEditarItemComanda());
        assertEquals(4, Parametros.getInstance().getTamanhoComanda());

        // The test expects a later caixa sign-in to turn clubeTiro off again, so the flags must
        // follow the user who signed in last.
        Activity caixa = entrar("caixa", "789");
        esperar(() -> shadowOf(caixa).peekNextStartedActivity() != null);
        assertFalse(Parametros.getInstance().isClubeTiro());
    }

    @Test
    public void credenciaisGuardadasEntramSozinhas() throws Exception {
        // With both keys present, the launcher signs in as garcom with no typing, and that
        // account's editarItemComanda flag is on.
        config().edit().putString("nomeUsuario", "garcom").putString("senhaUsuario", "123").commit();
        Activity login = abrirLauncher();
        esperar(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(Menu.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Parametros.getInstance().isEditarItemComanda());
    }

    @Test
    public void errosDeEntrada() throws Exception {
        Activity login = entrar("garcom", "");
        assertEquals("Preencha todos os campos.", ShadowToast.getTextOfLatestToast());

        // A "/" in the password stays in its path argument instead of adding one.
        entrar("garcom", "12/3");
        esperar(() -> "Usuário ou senha incorreto.".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        Activity google = entrar("google", "errada");
        esperar(() -> "Usuário ou senha incorreto.".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves the launcher in place, so no activity is queued.
        assertNull(shadowOf(google).getNextStartedActivity());

        // The empty-ip toast is read right after the click without esperar, so this check happens
        // before any request.
        config().edit().putString("ip", "").commit();
        Activity semEndereco = entrar("garcom", "123");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Vá em Configurações"));
        assertNull(shadowOf(semEndereco).getNextStartedActivity());
        // The screen from the empty-password attempt never queued Menu either, so that local check
        // stops the flow.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
