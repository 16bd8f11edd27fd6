/*
 * Wraps the mostrar_produto layout and keeps typed references to its LinearLayout root, the
 * btnVoltar ImageButton and the listViewProdutos ListView, so callers avoid repeated id lookups.
 * Both inflate overloads end in bind, and bind is the only caller of the private constructor. An
 * instance therefore exists only when every view was found, and each field is non-null.
 */
package com.pelrenor.controlecomanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrenor.controlecomanda.R;

/** The GENERATED ViewBinding class for the mostrar_produto.xml layout resource. */
public final class MostrarProdutoBinding implements ViewBinding {
  /**
   * Holds the view that was passed to bind itself, not the result of an id lookup; getRoot hands
   * it out.
   */
  @NonNull private final LinearLayout rootView;

  /**
   * The view for the btnVoltar button.
   */
  @NonNull public final ImageButton btnVoltar;

  /**
   * The view for the listViewProdutos list.
   */
  @NonNull public final ListView listViewProdutos;

  private MostrarProdutoBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnVoltar,
      @NonNull ListView listViewProdutos) {
    this.rootView = rootView;
    this.btnVoltar = btnVoltar;
    this.listViewProdutos = listViewProdutos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MostrarProdutoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build LayoutParams from, so the root's
    // layout_ attributes in the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MostrarProdutoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so it returns the inflated root rather than the
    // parent. When a parent is given it only supplies LayoutParams. Attaching is done by hand
    // below, so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.mostrar_produto, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent; with null, this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MostrarProdutoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Example: if both btnVoltar and listViewProdutos are absent, the first check breaks out while
    // id still holds R.id.btnVoltar, so only that name is reported.
    missingId: {
      id = R.id.btnVoltar;
      ImageButton btnVoltar = ViewBindings.findChildViewById(rootView, id);
      if (btnVoltar == null) {
        break missingId;
      }

      id = R.id.listViewProdutos;
      ListView listViewProdutos = ViewBindings.findChildViewById(rootView, id);
      if (listViewProdutos == null) {
        break missingId;
      }

      // This is reached only after both lookups succeed. The cast throws ClassCastException if the
      // given root is not a LinearLayout.
      return new MostrarProdutoBinding((LinearLayout) rootView, btnVoltar, listViewProdutos);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
