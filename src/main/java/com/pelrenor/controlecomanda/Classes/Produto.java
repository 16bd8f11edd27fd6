/*
 * Holds one menu product and, once a screen fills quantidade, valorComposicao and observacao, the
 * choice being ordered. getCodigo, getDescricao, getDescricaoMenuItem and getObservacao turn null
 * into "" and keep it, while getCodigoBarras can give null. listaProdutoComposicao starts empty
 * and is returned as the same list, so complements are selected on the objects inside it.
 */
package com.pelrenor.controlecomanda.Classes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A product of the menu as the server sends it. quantidade, valorComposicao and observacao are
 * filled in by the screens while an order is put together.
 */
public class Produto implements Serializable {

    private int produtoId;
    private String codigo;
    private String codigoBarras;
    private String descricao;
    private String descricaoMenuItem;
    private double valorVenda;
    /**
     * Kept apart from valorVenda, and nothing here adds the two, so a price with complements is
     * put together by whoever reads both.
     */
    private double valorComposicao;
    /**
     * An int, so it holds only a whole count; it widens when copied into the double
     * PedidoItem.quantidade.
     */
    private int quantidade;
    private double estoque;
    private String observacao;
    private List<ProdutoComposicao> listaProdutoComposicao = new ArrayList<>();

    public int getProdutoId() {
        return produtoId;
    }

    public String getCodigo() {
        if (codigo == null) {
            codigo = "";
        }
        return codigo;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public String getDescricao() {
        if (descricao == null) {
            descricao = "";
        }
        return descricao;
    }

    public String getDescricaoMenuItem() {
        if (descricaoMenuItem == null) {
            descricaoMenuItem = "";
        }
        return descricaoMenuItem;
    }

    public double getValorVenda() {
        return valorVenda;
    }

    public double getValorComposicao() {
        return valorComposicao;
    }

    public void setValorComposicao(double valorComposicao) {
        this.valorComposicao = valorComposicao;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public double getEstoque() {
        return estoque;
    }

    public String getObservacao() {
        if (observacao == null) {
            observacao = "";
        }
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public List<ProdutoComposicao> getListaProdutoComposicao() {
        return listaProdutoComposicao;
    }
}
