/*
 * Wraps the produto_finalizacao layout, the largest binding here. It holds typed references to
 * seventeen views below a LinearLayout root: six buttons of two classes, four EditTexts, five
 * TextViews, a ScrollView and a nested LinearLayout. inflate turns the XML into views and hands
 * the root to bind. bind looks up the seventeen children one by one and passes them to the private
 * constructor. A binding exists only if every lookup succeeded, so code using its fields need not
 * check any of them for null.
 */
package com.pelrenor.controlecomanda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrenor.controlecomanda.R;

/** The GENERATED ViewBinding class for the produto_finalizacao.xml layout resource. */
public final class ProdutoFinalizacaoBinding implements ViewBinding {
  /**
   * This is the view handed to bind, not one found by id. getRoot returns it as a LinearLayout.
   */
  @NonNull private final LinearLayout rootView;

  /**
   * The view for the btnConfirmarProduto button.
   */
  @NonNull public final Button btnConfirmarProduto;

  /**
   * The view for the btnExcluir button.
   */
  @NonNull public final ImageButton btnExcluir;

  /**
   * The view for the btnImprimir button.
   */
  @NonNull public final ImageButton btnImprimir;

  /**
   * The view for the btnMais button.
   */
  @NonNull public final Button btnMais;

  /**
   * The view for the btnMenos button.
   */
  @NonNull public final Button btnMenos;

  /**
   * The view for the btnVoltar button.
   */
  @NonNull public final ImageButton btnVoltar;

  /**
   * The view for the edtNomeProduto field.
   */
  @NonNull public final EditText edtNomeProduto;

  /**
   * The view for the edtObservacao field.
   */
  @NonNull public final EditText edtObservacao;

  /**
   * The view for the edtQtd field.
   */
  @NonNull public final EditText edtQtd;

  /**
   * The view for the edtValorUnitario field.
   */
  @NonNull public final EditText edtValorUnitario;

  /**
   * The view for the lblNomeProduto text view.
   */
  @NonNull public final TextView lblNomeProduto;

  /**
   * The view for the lblProdutoComposicao text view.
   */
  @NonNull public final TextView lblProdutoComposicao;

  /**
   * The view for the lblQuantidade text view.
   */
  @NonNull public final TextView lblQuantidade;

  /**
   * The view for the lblValorTotal text view.
   */
  @NonNull public final TextView lblValorTotal;

  /**
   * The view for the lblValorUnitario text view.
   */
  @NonNull public final TextView lblValorUnitario;

  /**
   * The view for the produtoFinalizacao scroll view.
   */
  @NonNull public final ScrollView produtoFinalizacao;

  /**
   * The view for the produtoFinalizacaoBotao layout.
   */
  @NonNull public final LinearLayout produtoFinalizacaoBotao;

  /**
   * Takes eighteen views. Several neighbouring parameters share a class, so callers must keep the
   * exact order used in bind to avoid silently swapped fields.
   */
  private ProdutoFinalizacaoBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnConfirmarProduto, @NonNull ImageButton btnExcluir,
      @NonNull ImageButton btnImprimir, @NonNull Button btnMais, @NonNull Button btnMenos,
      @NonNull ImageButton btnVoltar, @NonNull EditText edtNomeProduto,
      @NonNull EditText edtObservacao, @NonNull EditText edtQtd,
      @NonNull EditText edtValorUnitario, @NonNull TextView lblNomeProduto,
      @NonNull TextView lblProdutoComposicao, @NonNull TextView lblQuantidade,
      @NonNull TextView lblValorTotal, @NonNull TextView lblValorUnitario,
      @NonNull ScrollView produtoFinalizacao, @NonNull LinearLayout produtoFinalizacaoBotao) {
    // Each final field is written once, so a binding keeps pointing at the same views for its
    // whole life.
    this.rootView = rootView;
    this.btnConfirmarProduto = btnConfirmarProduto;
    this.btnExcluir = btnExcluir;
    this.btnImprimir = btnImprimir;
    this.btnMais = btnMais;
    this.btnMenos = btnMenos;
    this.btnVoltar = btnVoltar;
    this.edtNomeProduto = edtNomeProduto;
    this.edtObservacao = edtObservacao;
    this.edtQtd = edtQtd;
    this.edtValorUnitario = edtValorUnitario;
    this.lblNomeProduto = lblNomeProduto;
    this.lblProdutoComposicao = lblProdutoComposicao;
    this.lblQuantidade = lblQuantidade;
    this.lblValorTotal = lblValorTotal;
    this.lblValorUnitario = lblValorUnitario;
    this.produtoFinalizacao = produtoFinalizacao;
    this.produtoFinalizacaoBotao = produtoFinalizacaoBotao;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProdutoFinalizacaoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root's layout_ attributes from XML have nothing to apply
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProdutoFinalizacaoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through the inflater would make it return the parent. Passing false keeps root as
    // this layout's own top view for bind.
    View root = inflater.inflate(R.layout.produto_finalizacao, parent, false);
    if (attachToParent) {
      // This needs a non-null parent. A null parent with attachToParent true throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProdutoFinalizacaoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Up to seventeen lookups run in declaration order, each first storing its id. Example: if
    // edtQtd and lblValorTotal are both missing, the ninth lookup (edtQtd) breaks out first, so
    // only edtQtd is reported.
    missingId: {
      // Each step sets id before the lookup. The value left in id at a break is what the message
      // below reports.
      id = R.id.btnConfirmarProduto;
      Button btnConfirmarProduto = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmarProduto == null) {
        break missingId;
      }

      id = R.id.btnExcluir;
      ImageButton btnExcluir = ViewBindings.findChildViewById(rootView, id);
      if (btnExcluir == null) {
        break missingId;
      }

      id = R.id.btnImprimir;
      ImageButton btnImprimir = ViewBindings.findChildViewById(rootView, id);
      if (btnImprimir == null) {
        break missingId;
      }

      id = R.id.btnMais;
      Button btnMais = ViewBindings.findChildViewById(rootView, id);
      if (btnMais == null) {
        break missingId;
      }

      id = R.id.btnMenos;
      Button btnMenos = ViewBindings.findChildViewById(rootView, id);
      if (btnMenos == null) {
        break missingId;
      }

      id = R.id.btnVoltar;
      ImageButton btnVoltar = ViewBindings.findChildViewById(rootView, id);
      if (btnVoltar == null) {
        break missingId;
      }

      // The generic lookup is cast on assignment, so a view at this id that is not an EditText
      // throws ClassCastException instead of returning null.
      id = R.id.edtNomeProduto;
      EditText edtNomeProduto = ViewBindings.findChildViewById(rootView, id);
      if (edtNomeProduto == null) {
        break missingId;
      }

      id = R.id.edtObservacao;
      EditText edtObservacao = ViewBindings.findChildViewById(rootView, id);
      if (edtObservacao == null) {
        break missingId;
      }

      id = R.id.edtQtd;
      EditText edtQtd = ViewBindings.findChildViewById(rootView, id);
      if (edtQtd == null) {
        break missingId;
      }

      id = R.id.edtValorUnitario;
      EditText edtValorUnitario = ViewBindings.findChildViewById(rootView, id);
      if (edtValorUnitario == null) {
        break missingId;
      }

      id = R.id.lblNomeProduto;
      TextView lblNomeProduto = ViewBindings.findChildViewById(rootView, id);
      if (lblNomeProduto == null) {
        break missingId;
      }

      id = R.id.lblProdutoComposicao;
      TextView lblProdutoComposicao = ViewBindings.findChildViewById(rootView, id);
      if (lblProdutoComposicao == null) {
        break missingId;
      }

      id = R.id.lblQuantidade;
      TextView lblQuantidade = ViewBindings.findChildViewById(rootView, id);
      if (lblQuantidade == null) {
        break missingId;
      }

      id = R.id.lblValorTotal;
      TextView lblValorTotal = ViewBindings.findChildViewById(rootView, id);
      if (lblValorTotal == null) {
        break missingId;
      }

      id = R.id.lblValorUnitario;
      TextView lblValorUnitario = ViewBindings.findChildViewById(rootView, id);
      if (lblValorUnitario == null) {
        break missingId;
      }

      // This ScrollView is a descendant found by id. The root itself must still be the
      // LinearLayout cast below.
      id = R.id.produtoFinalizacao;
      ScrollView produtoFinalizacao = ViewBindings.findChildViewById(rootView, id);
      if (produtoFinalizacao == null) {
        break missingId;
      }

      // A second, nested LinearLayout, distinct from the root, is required here too.
      id = R.id.produtoFinalizacaoBotao;
      LinearLayout produtoFinalizacaoBotao = ViewBindings.findChildViewById(rootView, id);
      if (produtoFinalizacaoBotao == null) {
        break missingId;
      }

      // There are three Buttons, three ImageButtons, four EditTexts and five TextViews. Arguments
      // of the same class could be swapped without a compile error, so their order must match the
      // constructor's.
      return new ProdutoFinalizacaoBinding((LinearLayout) rootView, btnConfirmarProduto, btnExcluir,
          btnImprimir, btnMais, btnMenos, btnVoltar, edtNomeProduto, edtObservacao, edtQtd,
          edtValorUnitario, lblNomeProduto, lblProdutoComposicao, lblQuantidade, lblValorTotal,
          lblValorUnitario, produtoFinalizacao, produtoFinalizacaoBotao);
    }
    // getResourceName returns the package:type/entry form, for example
    // com.pelrenor.controlecomanda:id/edtQtd, which is then appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Ending here means no instance was built, so a caller never sees a binding with some fields
    // unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
