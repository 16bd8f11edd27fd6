package com.pelrenor.controlecomanda.Classes;

/**
 * The comanda number and CPF prefix that VisualizarComanda loads.
 */
public class Pedido {

    private String comanda;
    private String prefixoCPF;

    public String getComanda() {
        return comanda;
    }

    public void setComanda(String comanda) {
        this.comanda = comanda;
    }

    public String getPrefixoCPF() {
        if (prefixoCPF == null) {
            prefixoCPF = "";
        }
        return prefixoCPF;
    }

    public void setPrefixoCPF(String prefixoCPF) {
        this.prefixoCPF = prefixoCPF;
    }
}
