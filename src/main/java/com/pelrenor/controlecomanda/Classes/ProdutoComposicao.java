package com.pelrenor.controlecomanda.Classes;

import java.io.Serializable;

/**
 * A complement that can be added to a product. valorVenda 0 means it is free; qtdeMatPrima is
 * the quantity used when none is typed.
 */
public class ProdutoComposicao implements Serializable {

    private int produtoMatPrimaId;
    private String descricao;
    private double valorVenda;
    private double quantidade;
    private double qtdeMatPrima;
    private boolean selecionado;

    public int getProdutoMatPrimaId() {
        return produtoMatPrimaId;
    }

    public String getDescricao() {
        if (descricao == null) {
            descricao = "";
        }
        return descricao;
    }

    public double getValorVenda() {
        return valorVenda;
    }

    public void setValorVenda(double valorVenda) {
        this.valorVenda = valorVenda;
    }

    public double getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(double quantidade) {
        this.quantidade = quantidade;
    }

    public double getQtdeMatPrima() {
        return qtdeMatPrima;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }
}
