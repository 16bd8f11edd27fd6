package com.pelrenor.controlecomanda.Classes;

/**
 * The comanda number and CPF prefix that VisualizarComanda loads, held in a Comanda's own fields.
 */
public class Pedido extends Comanda {
}
