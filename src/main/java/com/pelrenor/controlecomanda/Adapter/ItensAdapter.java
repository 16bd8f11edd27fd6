/*
 * Renders the items of one order for the VisualizarComanda screen. Each row numbers the item from
 * one and shows its quantity and its total value in Brazilian currency. It also shows an optional
 * block joining observation and history text, and a timestamp built from the item's entry date
 * shifted forward three hours. Recycled rows are reused, so each call sets every field the row
 * shows again.
 */
package com.pelrenor.controlecomanda.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrenor.controlecomanda.Classes.PedidoItem;
import com.pelrenor.controlecomanda.R;
import com.pelrenor.controlecomanda.Telas.VisualizarComanda;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ItensAdapter extends BaseAdapter {

    private Context ctx;
    private List<PedidoItem> lista;

    public ItensAdapter(VisualizarComanda ctx, List<PedidoItem> lista) {
        this.ctx = ctx;
        this.lista = lista;
    }

    public int getCount() {
        return lista.size();
    }

    public PedidoItem getItem(int position) {
        return lista.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = ((Activity)ctx).getLayoutInflater().inflate(R.layout.item_lista_comanda, null);

        PedidoItem pedidoItem = getItem(position);

        ImageView imageView = convertView.findViewById(R.id.imageView2);
        TextView txtDescricao = convertView.findViewById(R.id.itemDescricao);
        TextView txtQtd = convertView.findViewById(R.id.itemQtd);
        TextView txtPreco = convertView.findViewById(R.id.itemPreco);
        TextView txtObservacao = convertView.findViewById(R.id.itemObservacao);
        TextView txtHora = convertView.findViewById(R.id.itemHora);

        // The icon is reset to the arrow first, so a recycled row that showed the printer icon
        // does not keep it; only items flagged for printing switch to printer_off.
        imageView.setImageResource(R.drawable.arrow);
        if (pedidoItem.isImprimir())
            imageView.setImageResource(R.drawable.printer_off);

        // Positions are zero-based, so the first item reads "1 - description".
        txtDescricao.setText(String.valueOf(position + 1) + " - " + pedidoItem.getDescricao());
        txtQtd.setText("Qtde.: " + String.valueOf(pedidoItem.getQuantidade()));
        txtPreco.setText("Valor: " + NumberFormat.getCurrencyInstance(new Locale("pt","BR")).format(pedidoItem.getValorTotalItem()));

        // Observation and history are merged. With both present the text is "Obs.: x", then a new
        // line with "Hist.: y"; with only history it starts at "Hist.:". Both getters are compared
        // with equals, so neither may return null.
        String complemento = "";

        if (!pedidoItem.getObs().equals("")){
            complemento = "Obs.: " + pedidoItem.getObs();
        }
        if (!pedidoItem.getFoodHistorico().equals("")){

            if (!complemento.equals(""))
                complemento += "\nHist.: " + pedidoItem.getFoodHistorico();
            else
                complemento = "Hist.: " + pedidoItem.getFoodHistorico();
        }

        // Visibility is set in both branches because a recycled row may still carry another item's
        // state.
        if (!complemento.equals("")) {
            txtObservacao.setVisibility(View.VISIBLE);
            txtObservacao.setText(complemento);
        }else{
            txtObservacao.setVisibility(View.GONE);
        }

        DateFormat formatador = new SimpleDateFormat("dd/MM/yyy HH:mm:ss");
        Date dataEntrada = pedidoItem.getFoodEntrada();
        // The entry date is moved forward three hours before formatting, so 10:15:00 shows as
        // 13:15:00. Adding to HOUR_OF_DAY rolls into the next day, so 22:30 becomes 01:30 of the
        // following date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dataEntrada);
        calendar.add(Calendar.HOUR_OF_DAY, 3);

        txtHora.setText(formatador.format(calendar.getTime()));

        return convertView;
    }

    public CharSequence[] getAutofillOptions() {
        return new CharSequence[0];
    }
}
