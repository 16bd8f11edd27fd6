/*
 * Boots the app under Robolectric and prints its first screen to standard output. iniciar asks the
 * package manager for the MAIN/LAUNCHER activity of the app's own package, then builds and sets up
 * that activity. It hands the activity's decor view to mostrar, which walks the view tree
 * depth-first and prints the text and hint of each visible TextView, or the content description of
 * any other visible view.
 */
package com.pelrenor.controlecomanda;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host: Robolectric opens the activity that the manifest declares as the
 * launcher and this prints what its first screen shows. Run with: mvn -q test -Dtest=Iniciar
 */
@RunWith(RobolectricTestRunner.class)
public class Iniciar {

    @Test
    @SuppressWarnings("unchecked")
    public void iniciar() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent principal = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        // Only the first match is used; if no launcher activity is declared, get(0) throws and the
        // run fails.
        String nome = ctx.getPackageManager().queryIntentActivities(principal, 0).get(0).activityInfo.name;
        Activity tela = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(nome), principal).setup().get();
        System.out.println("== " + nome + " ==");
        mostrar(tela.getWindow().getDecorView());
    }

    private void mostrar(View view) {
        // A view that is not visible is skipped together with its whole subtree, because the
        // recursion below is never reached for it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView texto = (TextView) view;
            // The hint is appended in brackets only when it is non-null.
            System.out.println(view.getClass().getSimpleName() + ": " + texto.getText() + (texto.getHint() != null ? " [" + texto.getHint() + "]" : ""));
        } else if (view.getContentDescription() != null) {
            System.out.println(view.getClass().getSimpleName() + ": (" + view.getContentDescription() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                mostrar(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
