/*
 * Carries one comanda and its open order between the server's JSON and the screens. It holds who
 * and where (number, CPF prefix, table, people), the two blocking flags, the money totals and the
 * ordered items. Most String getters turn a null field into "" and store it, so after the first
 * call the field itself holds "" and a later serialized copy carries "" too. getComanda,
 * getVeiculoPlaca and getHoraAbertura hand back the raw value and can give null. listaItem starts
 * as an empty list and its getter returns that same list, so adding to it changes the comanda.
 */
package com.pelrenor.controlecomanda.Classes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A comanda (tab) as the server sends it, with its open order. Gson fills it by field name, and
 * it travels between screens as the "ComandaObjeto" extra.
 */
public class Comanda implements Serializable {

    private String comanda;
    private String prefixoCPF;
    private String mesa;
    private String tipo;
    private String garcom;
    /**
     * Holds the number of people at the table.
     */
    private String veiculoPlaca;
    private String foodClienteNome;
    /**
     * "V" when the comanda is blocked.
     */
    private String foodComandaBloqueada;
    private boolean foodClienteBebidaBloqueada;
    /**
     * pedidoId, horaAbertura, foodClienteNome, valorDesconto and foodClienteBebidaBloqueada have
     * no setter here; they change only when the field is written directly, as Gson does.
     */
    private int pedidoId;
    private double valorProdutos;
    /**
     * Nothing in this class recomputes valorTotal from valorProdutos, valorDesconto or listaItem,
     * so it changes only through its setter or deserialization.
     */
    private double valorTotal;
    /**
     * The client's credit.
     */
    private double valorDesconto;
    private String horaAbertura;
    private List<PedidoItem> listaItem = new ArrayList<>();

    public String getComanda() {
        return comanda;
    }

    public void setComanda(String comanda) {
        this.comanda = comanda;
    }

    public String getPrefixoCPF() {
        // Callers compare it with "" without a null check.
        if (prefixoCPF == null) {
            prefixoCPF = "";
        }
        return prefixoCPF;
    }

    public void setPrefixoCPF(String prefixoCPF) {
        this.prefixoCPF = prefixoCPF;
    }

    public String getMesa() {
        if (mesa == null) {
            mesa = "";
        }
        return mesa;
    }

    public void setMesa(String mesa) {
        this.mesa = mesa;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setGarcom(String garcom) {
        this.garcom = garcom;
    }

    public String getVeiculoPlaca() {
        return veiculoPlaca;
    }

    public void setVeiculoPlaca(String veiculoPlaca) {
        this.veiculoPlaca = veiculoPlaca;
    }

    public String getFoodClienteNome() {
        if (foodClienteNome == null) {
            foodClienteNome = "";
        }
        return foodClienteNome;
    }

    public String getFoodComandaBloqueada() {
        if (foodComandaBloqueada == null) {
            foodComandaBloqueada = "";
        }
        return foodComandaBloqueada;
    }

    public void setFoodComandaBloqueada(String foodComandaBloqueada) {
        this.foodComandaBloqueada = foodComandaBloqueada;
    }

    public boolean isFoodClienteBebidaBloqueada() {
        return foodClienteBebidaBloqueada;
    }

    public int getPedidoId() {
        return pedidoId;
    }

    public double getValorProdutos() {
        return valorProdutos;
    }

    public void setValorProdutos(double valorProdutos) {
        this.valorProdutos = valorProdutos;
    }

    public double getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(double valorTotal) {
        this.valorTotal = valorTotal;
    }

    public double getValorDesconto() {
        return valorDesconto;
    }

    public String getHoraAbertura() {
        return horaAbertura;
    }

    public List<PedidoItem> getListaItem() {
        return listaItem;
    }
}
