/*
 * Wraps the mostrar_produto_composicao layout: a LinearLayout root holding a LinearLayout named
 * bottom, the btnConfirmarComposicao Button and the listViewProdutoComposicao ListView. inflate
 * builds the view tree and passes its root to bind. bind resolves the three children by id, in
 * field order, before calling the private constructor. Either a fully populated binding comes
 * back, or an exception names the first id that could not be found.
 */
package com.pelrenor.controlecomanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrenor.controlecomanda.R;

/** The GENERATED ViewBinding class for the mostrar_produto_composicao.xml layout resource. */
public final class MostrarProdutoComposicaoBinding implements ViewBinding {
  /**
   * Set once from the argument to bind and returned unchanged by getRoot.
   */
  @NonNull private final LinearLayout rootView;

  /**
   * The view for the bottom layout.
   */
  @NonNull public final LinearLayout bottom;

  /**
   * The view for the btnConfirmarComposicao button.
   */
  @NonNull public final Button btnConfirmarComposicao;

  /**
   * The view for the listViewProdutoComposicao list.
   */
  @NonNull public final ListView listViewProdutoComposicao;

  private MostrarProdutoComposicaoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottom, @NonNull Button btnConfirmarComposicao,
      @NonNull ListView listViewProdutoComposicao) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.btnConfirmarComposicao = btnConfirmarComposicao;
    this.listViewProdutoComposicao = listViewProdutoComposicao;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MostrarProdutoComposicaoBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching. The root then carries no
    // LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MostrarProdutoComposicaoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the code below, so the inflater returns this layout's root and not the
    // parent. bind relies on that to look up the children.
    View root = inflater.inflate(R.layout.mostrar_produto_composicao, parent, false);
    if (attachToParent) {
      // With a null parent and attachToParent true, this throws NullPointerException, so callers
      // that attach must pass a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MostrarProdutoComposicaoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Each lookup overwrites id before it runs. A break therefore leaves id holding the first
    // missing view. Example: if only listViewProdutoComposicao is absent, bottom and
    // btnConfirmarComposicao are found, and the message names listViewProdutoComposicao.
    missingId: {
      id = R.id.bottom;
      LinearLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.btnConfirmarComposicao;
      Button btnConfirmarComposicao = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmarComposicao == null) {
        break missingId;
      }

      id = R.id.listViewProdutoComposicao;
      ListView listViewProdutoComposicao = ViewBindings.findChildViewById(rootView, id);
      if (listViewProdutoComposicao == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new MostrarProdutoComposicaoBinding((LinearLayout) rootView, bottom,
          btnConfirmarComposicao, listViewProdutoComposicao);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // No partly filled binding is ever returned: bind either succeeds in full or throws here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
