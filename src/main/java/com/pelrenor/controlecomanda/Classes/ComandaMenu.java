package com.pelrenor.controlecomanda.Classes;

/**
 * A menu category, group or subgroup. The screens fill it from the server's "descricao" field,
 * which becomes the name shown.
 */
public class ComandaMenu {

    private int comandaMenuId;
    private int empresaId;
    private String nome;
    private boolean pizzaMontada;

    public int getComandaMenuId() {
        return comandaMenuId;
    }

    public void setComandaMenuId(int comandaMenuId) {
        this.comandaMenuId = comandaMenuId;
    }

    public int getEmpresaId() {
        return empresaId;
    }

    public void setEmpresaId(int empresaId) {
        this.empresaId = empresaId;
    }

    public String getNome() {
        if (nome == null) {
            nome = "";
        }
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setPizzaMontada(boolean pizzaMontada) {
        this.pizzaMontada = pizzaMontada;
    }
}
