/*
 * Wraps the mostrar_subgrupos layout. It keeps the LinearLayout root plus the btnTodosProdutos
 * Button, the btnVoltar ImageButton and the listViewSubGrupos ListView. Control runs from inflate
 * into bind, and bind resolves each child by id before the private constructor stores it. A
 * successful return means all three views exist beneath the root.
 */
package com.pelrenor.controlecomanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrenor.controlecomanda.R;

/** The GENERATED ViewBinding class for the mostrar_subgrupos.xml layout resource. */
public final class MostrarSubgruposBinding implements ViewBinding {
  /**
   * Comes straight from bind's argument and is exposed through getRoot.
   */
  @NonNull private final LinearLayout rootView;

  /**
   * The view for the btnTodosProdutos button.
   */
  @NonNull public final Button btnTodosProdutos;

  /**
   * The view for the btnVoltar button.
   */
  @NonNull public final ImageButton btnVoltar;

  /**
   * The view for the listViewSubGrupos list.
   */
  @NonNull public final ListView listViewSubGrupos;

  private MostrarSubgruposBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnTodosProdutos, @NonNull ImageButton btnVoltar,
      @NonNull ListView listViewSubGrupos) {
    this.rootView = rootView;
    this.btnTodosProdutos = btnTodosProdutos;
    this.btnVoltar = btnVoltar;
    this.listViewSubGrupos = listViewSubGrupos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MostrarSubgruposBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form never attaches. The XML root's layout_ attributes have no parent to
    // take effect against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MostrarSubgruposBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is not asked to attach, so root is this layout's top view, which is what bind
    // expects.
    View root = inflater.inflate(R.layout.mostrar_subgrupos, parent, false);
    if (attachToParent) {
      // This line runs only when attachToParent is true, and then parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MostrarSubgruposBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Example: with btnVoltar missing but btnTodosProdutos present, the first check passes, id
    // becomes R.id.btnVoltar, and the second check breaks out, so btnVoltar is named.
    missingId: {
      id = R.id.btnTodosProdutos;
      Button btnTodosProdutos = ViewBindings.findChildViewById(rootView, id);
      if (btnTodosProdutos == null) {
        break missingId;
      }

      id = R.id.btnVoltar;
      ImageButton btnVoltar = ViewBindings.findChildViewById(rootView, id);
      if (btnVoltar == null) {
        break missingId;
      }

      id = R.id.listViewSubGrupos;
      ListView listViewSubGrupos = ViewBindings.findChildViewById(rootView, id);
      if (listViewSubGrupos == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of any other class throws ClassCastException.
      return new MostrarSubgruposBinding((LinearLayout) rootView, btnTodosProdutos, btnVoltar,
          listViewSubGrupos);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Every path out of bind either returns a binding with all three views or ends in this throw.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
