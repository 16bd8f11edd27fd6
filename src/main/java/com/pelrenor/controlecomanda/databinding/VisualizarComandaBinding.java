/*
 * Wraps the visualizar_comanda layout. It exposes a Material FloatingActionButton, an
 * AppCompatImageButton, a Button, two TextViews, a ListView and a nested LinearLayout, all under a
 * LinearLayout root. inflate produces the views and passes the root to bind. bind resolves each
 * required child by id in field order, then calls the private constructor. So every field is
 * present on any returned binding, and a missing view surfaces at bind time instead of at first
 * use.
 */
package com.pelrenor.controlecomanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelrenor.controlecomanda.R;

/** The GENERATED ViewBinding class for the visualizar_comanda.xml layout resource. */
public final class VisualizarComandaBinding implements ViewBinding {
  /**
   * Set from bind's argument and returned by getRoot without another lookup.
   */
  @NonNull private final LinearLayout rootView;

  /**
   * The view for the action_button button.
   */
  @NonNull public final FloatingActionButton actionButton;

  /**
   * The view for the bottom layout.
   */
  @NonNull public final LinearLayout bottom;

  /**
   * The view for the btnEnviarComanda button.
   */
  @NonNull public final Button btnEnviarComanda;

  /**
   * The view for the btnVoltar button.
   */
  @NonNull public final AppCompatImageButton btnVoltar;

  /**
   * The view for the lblHora text view.
   */
  @NonNull public final TextView lblHora;

  /**
   * The view for the lblValorPedido text view.
   */
  @NonNull public final TextView lblValorPedido;

  /**
   * The view for the listViewItens list.
   */
  @NonNull public final ListView listViewItens;

  private VisualizarComandaBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton actionButton, @NonNull LinearLayout bottom,
      @NonNull Button btnEnviarComanda, @NonNull AppCompatImageButton btnVoltar,
      @NonNull TextView lblHora, @NonNull TextView lblValorPedido,
      @NonNull ListView listViewItens) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.bottom = bottom;
    this.btnEnviarComanda = btnEnviarComanda;
    this.btnVoltar = btnVoltar;
    this.lblHora = lblHora;
    this.lblValorPedido = lblValorPedido;
    this.listViewItens = listViewItens;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VisualizarComandaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root's layout_ attributes go unused.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VisualizarComandaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the layout's root, which bind needs, rather than the
    // parent.
    View root = inflater.inflate(R.layout.visualizar_comanda, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, and parent must then be non-null or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VisualizarComandaBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // The seven lookups stop at the first null. Example: with lblHora and listViewItens both
    // missing, the fifth lookup breaks out and lblHora is the name reported.
    missingId: {
      // The resource id keeps its underscore, action_button, while the field is named
      // actionButton. A lookup must use the id as written in the layout.
      id = R.id.action_button;
      // The assignment casts the generic result, so the view at this id must be a
      // FloatingActionButton or a subclass of it.
      FloatingActionButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.bottom;
      LinearLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.btnEnviarComanda;
      Button btnEnviarComanda = ViewBindings.findChildViewById(rootView, id);
      if (btnEnviarComanda == null) {
        break missingId;
      }

      id = R.id.btnVoltar;
      // The view at this id must be an AppCompatImageButton or a subclass of it. Any other class
      // throws ClassCastException here.
      AppCompatImageButton btnVoltar = ViewBindings.findChildViewById(rootView, id);
      if (btnVoltar == null) {
        break missingId;
      }

      id = R.id.lblHora;
      TextView lblHora = ViewBindings.findChildViewById(rootView, id);
      if (lblHora == null) {
        break missingId;
      }

      id = R.id.lblValorPedido;
      TextView lblValorPedido = ViewBindings.findChildViewById(rootView, id);
      if (lblValorPedido == null) {
        break missingId;
      }

      id = R.id.listViewItens;
      ListView listViewItens = ViewBindings.findChildViewById(rootView, id);
      if (listViewItens == null) {
        break missingId;
      }

      // Two LinearLayouts are involved: the root, which is cast, and bottom, which is found by id.
      // The root cast throws ClassCastException when the root is of another class.
      return new VisualizarComandaBinding((LinearLayout) rootView, actionButton, bottom,
          btnEnviarComanda, btnVoltar, lblHora, lblValorPedido, listViewItens);
    }
    // For a missing list this yields com.pelrenor.controlecomanda:id/listViewItens in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Bind either returns all seven views or throws here. No partial binding is produced.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
