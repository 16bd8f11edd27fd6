/*
 * Wraps the mostrar_produto_grade layout. It exposes the two buttons, the two TextViews and the
 * androidx RecyclerView beneath a LinearLayout root. Inflation and binding run in a fixed order:
 * inflate creates the views, bind finds each required child by id, then the private constructor
 * stores them. Because the constructor is private and bind checks every lookup, each public field
 * is non-null on any instance a caller obtains.
 */
package com.pelrenor.controlecomanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrenor.controlecomanda.R;

/** The GENERATED ViewBinding class for the mostrar_produto_grade.xml layout resource. */
public final class MostrarProdutoGradeBinding implements ViewBinding {
  /**
   * This is the view given to bind, returned as a LinearLayout by getRoot so callers need no cast.
   */
  @NonNull private final LinearLayout rootView;

  /**
   * The view for the btnConfirmarPedido button.
   */
  @NonNull public final Button btnConfirmarPedido;

  /**
   * The view for the btnVoltar button.
   */
  @NonNull public final ImageButton btnVoltar;

  /**
   * The view for the lblQtdeProdutos text view.
   */
  @NonNull public final TextView lblQtdeProdutos;

  /**
   * The view for the lblTotalSelecionado text view.
   */
  @NonNull public final TextView lblTotalSelecionado;

  /**
   * The view for the recyclerView recycler view.
   */
  @NonNull public final RecyclerView recyclerView;

  private MostrarProdutoGradeBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnConfirmarPedido, @NonNull ImageButton btnVoltar,
      @NonNull TextView lblQtdeProdutos, @NonNull TextView lblTotalSelecionado,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.btnConfirmarPedido = btnConfirmarPedido;
    this.btnVoltar = btnVoltar;
    this.lblQtdeProdutos = lblQtdeProdutos;
    this.lblTotalSelecionado = lblTotalSelecionado;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MostrarProdutoGradeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent. The inflated root gets no container LayoutParams and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MostrarProdutoGradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes the inflater return the root of this layout, which bind needs.
    // Passing true would return the parent instead.
    View root = inflater.inflate(R.layout.mostrar_produto_grade, parent, false);
    if (attachToParent) {
      // Manual attachment needs a non-null parent; a null parent with attachToParent true throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MostrarProdutoGradeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // The five lookups run in the order the fields are declared. The first null result ends the
    // block, with id still pointing at that view for the message built below.
    missingId: {
      id = R.id.btnConfirmarPedido;
      Button btnConfirmarPedido = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmarPedido == null) {
        break missingId;
      }

      id = R.id.btnVoltar;
      ImageButton btnVoltar = ViewBindings.findChildViewById(rootView, id);
      if (btnVoltar == null) {
        break missingId;
      }

      id = R.id.lblQtdeProdutos;
      TextView lblQtdeProdutos = ViewBindings.findChildViewById(rootView, id);
      if (lblQtdeProdutos == null) {
        break missingId;
      }

      id = R.id.lblTotalSelecionado;
      TextView lblTotalSelecionado = ViewBindings.findChildViewById(rootView, id);
      if (lblTotalSelecionado == null) {
        break missingId;
      }

      // findChildViewById is generic, so the assignment casts to RecyclerView. A view of another
      // class at this id throws ClassCastException rather than giving null.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order. The two TextViews share a
      // type, so swapping them would still compile but bind each label to the wrong field.
      return new MostrarProdutoGradeBinding((LinearLayout) rootView, btnConfirmarPedido, btnVoltar,
          lblQtdeProdutos, lblTotalSelecionado, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown even though nothing was dereferenced. Callers catching by
    // type must expect that class.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
