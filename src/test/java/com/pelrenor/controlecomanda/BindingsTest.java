/*
 * Checks that each listed view binding inflates its layout with a LinearLayout root. It also
 * checks that every public instance field of the binding holds a view, the very one findViewById
 * returns for the R.id whose name matches the field. Field names are matched to ids by turning
 * each R.id name into camelCase, so a renamed id or field that no longer lines up fails here.
 */
package com.pelrenor.controlecomanda;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.pelrenor.controlecomanda.databinding.MostrarProdutoBinding;
import com.pelrenor.controlecomanda.databinding.MostrarProdutoComposicaoBinding;
import com.pelrenor.controlecomanda.databinding.MostrarProdutoGradeBinding;
import com.pelrenor.controlecomanda.databinding.MostrarSubgruposBinding;
import com.pelrenor.controlecomanda.databinding.ProdutoFinalizacaoBinding;
import com.pelrenor.controlecomanda.databinding.VisualizarComandaBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    @Test
    public void cadaBindingInflaSeuLayoutELigaSuasViews() throws Exception {
        // Wrapping the application in AppTheme lets layouts that refer to theme attributes
        // inflate.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        ViewBinding[] bindings = {
                MostrarProdutoBinding.inflate(inflater),
                MostrarProdutoComposicaoBinding.inflate(inflater),
                MostrarProdutoGradeBinding.inflate(inflater),
                MostrarSubgruposBinding.inflate(inflater),
                ProdutoFinalizacaoBinding.inflate(inflater),
                VisualizarComandaBinding.inflate(inflater)};
        for (ViewBinding binding : bindings) {
            View raiz = binding.getRoot();
            assertTrue(binding.getClass().getSimpleName(), raiz instanceof LinearLayout);
            for (Field campo : binding.getClass().getFields()) {
                if (Modifier.isStatic(campo.getModifiers())) {
                    continue;
                }
                String onde = binding.getClass().getSimpleName() + "." + campo.getName();
                // Every instance field is taken to be a View; a field of another type would make
                // this cast throw.
                View view = (View) campo.get(binding);
                assertNotNull(onde, view);
                assertSame(onde, view, raiz.findViewById(idDoCampo(campo.getName())));
            }
        }
    }

    /** The R.id whose name in view binding's camelCase ("action_button" → actionButton) is the field's. */
    private static int idDoCampo(String campo) throws IllegalAccessException {
        for (Field f : R.id.class.getFields()) {
            // For "btn_ver_comanda" the parts are btn, ver and comanda, and the result is
            // btnVerComanda. A name with no underscore, such as listViewItens, stays as it is.
            String[] partes = f.getName().split("_");
            StringBuilder camel = new StringBuilder(partes[0]);
            for (int i = 1; i < partes.length; i++) {
                camel.append(Character.toUpperCase(partes[i].charAt(0))).append(partes[i].substring(1));
            }
            if (camel.toString().equals(campo)) {
                // The first R.id whose converted name matches is the one used.
                return f.getInt(null);
            }
        }
        // A field with no matching id fails the test with this message rather than passing
        // unchecked.
        throw new AssertionError("nenhum R.id para " + campo);
    }
}
