/*
 * Carries one composition line of an order item: the ids that tie it to its order, item and
 * company, its sort position, description, price, note and quantity. It implements Serializable so
 * the whole object can be written and read with Java serialization. Every field is a plain getter
 * and setter pair with no validation, except the description, whose getter turns null into an
 * empty string.
 */
package com.pelrenor.controlecomanda.Classes;

import java.io.Serializable;

public class PedidoItemComposicao implements Serializable {

    private int pedidoItemCompId;
    private int empresaId;
    private int pedidoItemId;
    private int pedidoItemEmpId;
    private int pedidoId;
    private int pedidoEmpId;
    private int ordenacao;
    private int produtoComposicaoId;
    private String descricao;
    /**
     * No check is made, so zero or a negative price is stored as given.
     */
    private double valor;
    private String obs;
    /**
     * A double, so fractional quantities such as 0.5 can be held.
     */
    private double quantidade;

    public int getPedidoItemCompId() {
        return pedidoItemCompId;
    }

    public void setPedidoItemCompId(int pedidoItemCompId) {
        this.pedidoItemCompId = pedidoItemCompId;
    }

    public int getEmpresaId() {
        return empresaId;
    }

    public void setEmpresaId(int empresaId) {
        this.empresaId = empresaId;
    }

    public int getPedidoItemId() {
        return pedidoItemId;
    }

    public void setPedidoItemId(int pedidoItemId) {
        this.pedidoItemId = pedidoItemId;
    }

    public int getPedidoItemEmpId() {
        return pedidoItemEmpId;
    }

    public void setPedidoItemEmpId(int pedidoItemEmpId) {
        this.pedidoItemEmpId = pedidoItemEmpId;
    }

    public int getPedidoId() {
        return pedidoId;
    }

    public void setPedidoId(int pedidoId) {
        this.pedidoId = pedidoId;
    }

    public int getPedidoEmpId() {
        return pedidoEmpId;
    }

    public void setPedidoEmpId(int pedidoEmpId) {
        this.pedidoEmpId = pedidoEmpId;
    }

    public int getOrdenacao() {
        return ordenacao;
    }

    public void setOrdenacao(int ordenacao) {
        this.ordenacao = ordenacao;
    }

    public int getProdutoComposicaoId() {
        return produtoComposicaoId;
    }

    public void setProdutoComposicaoId(int produtoComposicaoId) {
        this.produtoComposicaoId = produtoComposicaoId;
    }

    public String getDescricao() {
        // A null description is replaced by an empty string and stored back, so this getter never
        // returns null. Later reads then get the stored empty string, and the field itself changes
        // on the first read.
        if(descricao == null) {
            descricao = "";
        }
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    /**
     * Unlike getDescricao, there is no null substitution here: obs stays null until a value is
     * set.
     */
    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public double getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(double quantidade) {
        this.quantidade = quantidade;
    }
}
