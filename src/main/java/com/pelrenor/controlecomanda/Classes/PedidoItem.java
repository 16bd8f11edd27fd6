/*
 * One line of a comanda's order: the product, quantity, unit and total price, notes, print state
 * and the complements chosen for it. listaPedidoItemComposicao starts empty and its getter returns
 * that same list, so callers fill it in place. getCodigo, getObs and getFoodHistorico replace null
 * with "" and keep it, while getDescricao and getFoodEntrada can give null.
 */
package com.pelrenor.controlecomanda.Classes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An item of a comanda's order. It is Serializable, so it can be put into an Intent extra.
 */
public class PedidoItem implements Serializable {

    private int pedidoItemId;
    private int empresaId;
    private int produtoId;
    private String codigo;
    private String codigoBarras;
    private String descricao;
    /**
     * This is a double, while Produto.quantidade is an int. A product's count widens into it
     * without loss, but a fractional quantity here does not fit back.
     */
    private double quantidade;
    private double valorUnitario;
    /**
     * Stored as given and never computed here from quantidade times valorUnitario; for 2 × 6.00
     * the caller has to set 12.00 itself.
     */
    private double valorTotalItem;
    private String obs;
    private String foodHistorico;
    private Date foodEntrada;
    /**
     * True while the item waits to be printed; impresso is true once it was.
     */
    private boolean imprimir;
    /**
     * With both flags false the item is neither waiting nor printed. The two setters are
     * independent, so nothing here keeps the flags from both being true.
     */
    private boolean impresso;
    private List<PedidoItemComposicao> listaPedidoItemComposicao = new ArrayList<>();

    public int getPedidoItemId() {
        return pedidoItemId;
    }

    public int getEmpresaId() {
        return empresaId;
    }

    public void setProdutoId(int produtoId) {
        this.produtoId = produtoId;
    }

    public String getCodigo() {
        // Compared with equals without a null check, like getObs and getFoodHistorico.
        if (codigo == null) {
            codigo = "";
        }
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public double getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(double quantidade) {
        this.quantidade = quantidade;
    }

    public double getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(double valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    public double getValorTotalItem() {
        return valorTotalItem;
    }

    public void setValorTotalItem(double valorTotalItem) {
        this.valorTotalItem = valorTotalItem;
    }

    public String getObs() {
        if (obs == null) {
            obs = "";
        }
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public String getFoodHistorico() {
        if (foodHistorico == null) {
            foodHistorico = "";
        }
        return foodHistorico;
    }

    public Date getFoodEntrada() {
        return foodEntrada;
    }

    public boolean isImprimir() {
        return imprimir;
    }

    public void setImprimir(boolean imprimir) {
        this.imprimir = imprimir;
    }

    public boolean isImpresso() {
        return impresso;
    }

    public void setImpresso(boolean impresso) {
        this.impresso = impresso;
    }

    public List<PedidoItemComposicao> getListaPedidoItemComposicao() {
        return listaPedidoItemComposicao;
    }
}
