/*
 * Holds the app's configuration flags, server address and user credentials as one shared object.
 * Callers get the single instance from getInstance, call carregarParametros with a Context to pull
 * every value from the private "config" preferences file, and then read the values through the
 * getters. Each reload assigns every field again from storage, so it replaces whatever was there
 * before.
 */
package com.pelrenor.controlecomanda.Classes;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide settings read from the "config" SharedPreferences. Every field keeps its Java
 * default (false, null, 0) until carregarParametros runs.
 */
public class Parametros {

    private boolean imprimirItemComanda;
    /**
     * volatile makes the object written in getInstance visible to other threads, which the
     * double-checked locking there relies on so it does not hand out a partly built instance.
     */
    private static volatile Parametros instance;
    private boolean inserirItemPeloCodigo;
    private boolean consultarComandaQrCode;
    private boolean consultarItemPorSubGrupo;
    private boolean inserirMesaInicio;
    private boolean inserirPessoasInicio;
    private boolean enviarComandaAoConfirmarProduto;
    private boolean usarConsultaOffline;
    private boolean consultarItemPorGrupos;
    private boolean appPortaria;
    private boolean iniciarComandaCaixa;
    private boolean mostrarEstoque;
    private boolean listaComandas;
    private boolean mostrarItensGrade;
    private String ip;
    private String nomeUsuario;
    private String senhaUsuario;
    private boolean clubeTiro;
    private int idUsuario;
    private boolean editarItemComanda;
    private int tamanhoComanda;
    private boolean lerTagNfc;
    private boolean validarCPFComanda;

    /**
     * Private, so getInstance is the only way to get an object.
     */
    private Parametros() {

    }

    /**
     * Each key is read with a fallback that is used when the key was never saved.
     * imprimirItemComanda falls back to true, every other flag to false, the strings to an empty
     * string and the two ints to 0.
     */
    public void carregarParametros(Context ctx) {
        SharedPreferences shared = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        // This is the only flag whose fallback is true, so item printing stays on until the
        // preference is saved as false.
        this.imprimirItemComanda = shared.getBoolean("imprimirItemComanda", true);
        this.inserirItemPeloCodigo = shared.getBoolean("inserirItemPeloCodigo", false);
        this.consultarComandaQrCode = shared.getBoolean("consultarComandaQrCode", false);
        this.consultarItemPorGrupos = shared.getBoolean("consultarItemPorGrupos", false);
        this.consultarItemPorSubGrupo = shared.getBoolean("consultarItemPorSubGrupo", false);
        this.inserirMesaInicio = shared.getBoolean("inserirMesaInicio", false);
        this.inserirPessoasInicio = shared.getBoolean("inserirPessoasInicio", false);
        this.usarConsultaOffline = shared.getBoolean("usarConsultaOffline", false);
        this.enviarComandaAoConfirmarProduto = shared.getBoolean("enviarComandaAoConfirmarProduto", false);
        this.appPortaria = shared.getBoolean("appPortaria", false);
        this.iniciarComandaCaixa = shared.getBoolean("iniciarComandaCaixa", false);
        this.mostrarEstoque = shared.getBoolean("mostrarEstoque", false);
        this.listaComandas = shared.getBoolean("listaComandas", false);
        this.mostrarItensGrade = shared.getBoolean("mostrarItensGrade", false);
        // After a load these fall back to an empty string rather than null. Before any load, the
        // getters still return null.
        this.ip = shared.getString("ip", "");
        this.nomeUsuario = shared.getString("nomeUsuario", "");
        this.senhaUsuario = shared.getString("senhaUsuario", "");
        // An id that was never saved reads as 0, which is the same value the field holds before
        // any load.
        this.idUsuario = shared.getInt("idUsuario", 0);
        this.editarItemComanda = shared.getBoolean("editarItemComanda", false);
        this.clubeTiro = shared.getBoolean("clubeTiro", false);
        this.tamanhoComanda = shared.getInt("tamanhoComanda", 0);
        this.lerTagNfc = shared.getBoolean("lerTagNfc", false);
        this.validarCPFComanda = shared.getBoolean("validarCPFComanda", false);
    }

    public static Parametros getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, made inside
        // the lock, stops two threads that both saw null from each building an object.
        if (instance == null) {
            synchronized (Parametros.class) {
                if (instance == null) {
                    // Only the object is created here. The caller still has to run
                    // carregarParametros to fill it.
                    instance = new Parametros();
                }
            }
        }
        return instance;
    }

    public boolean isValidarCPFComanda() {
        return validarCPFComanda;
    }

    /**
     * Setters change only this in-memory copy. SharedPreferences is not written, so the next
     * carregarParametros overwrites them.
     */
    public void setValidarCPFComanda(boolean validarCPFComanda) {
        this.validarCPFComanda = validarCPFComanda;
    }

    public String getNomeUsuario(){
        return nomeUsuario;
    }

    public String getSenhaUsuario(){
        return senhaUsuario;
    }

    public int getIdUsuario(){
        return idUsuario;
    }

    public boolean isEditarItemComanda() {
        return editarItemComanda;
    }

    public boolean isClubeTiro() {
        return clubeTiro;
    }

    public boolean isImprimirItemComanda() {
        return imprimirItemComanda;
    }

    public boolean isInserirItemPeloCodigo() {
        return inserirItemPeloCodigo;
    }

    public boolean isConsultarComandaQrCode() {
        return consultarComandaQrCode;
    }

    public boolean isConsultarItemPorGrupos() {
        return consultarItemPorGrupos;
    }

    public boolean isConsultarItemPorSubGrupo() {
        return consultarItemPorSubGrupo;
    }

    public boolean isInserirMesaInicio() {
        return inserirMesaInicio;
    }

    public boolean isInserirPessoasInicio() {
        return inserirPessoasInicio;
    }

    public boolean isUsarConsultaOffline() {
        return usarConsultaOffline;
    }

    public boolean isEnviarComandaAoConfirmarProduto() {
        return enviarComandaAoConfirmarProduto;
    }

    public boolean isAppPortaria() {
        return appPortaria;
    }

    public boolean isIniciarComandaCaixa() {
        return iniciarComandaCaixa;
    }

    public boolean isMostrarEstoque() {
        return mostrarEstoque;
    }

    public boolean isListaComandas() {
        return listaComandas;
    }

    public boolean isMostrarItensGrade() {
        return mostrarItensGrade;
    }

    public String getIp() {
        return ip;
    }

    public int getTamanhoComanda() {
        return tamanhoComanda;
    }

    /**
     * There is no range check, so 0 or a negative size is stored exactly as given.
     */
    public void setTamanhoComanda(int tamanhoComanda) {
        this.tamanhoComanda = tamanhoComanda;
    }

    public boolean isLerTagNfc() {
        return lerTagNfc;
    }

    /**
     * Same as the other setters: the value is lost on the next carregarParametros.
     */
    public void setLerTagNfc(boolean lerTagNfc) {
        this.lerTagNfc = lerTagNfc;
    }
}
