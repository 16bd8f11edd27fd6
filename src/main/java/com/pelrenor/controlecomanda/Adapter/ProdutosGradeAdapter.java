package com.pelrenor.controlecomanda.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrenor.controlecomanda.Classes.Produto;
import com.pelrenor.controlecomanda.Classes.ProdutoComposicao;
import com.pelrenor.controlecomanda.R;
import com.pelrenor.controlecomanda.Telas.MostrarProdutoGrade;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProdutosGradeAdapter extends RecyclerView.Adapter<ProdutosGradeAdapter.ViewHolder> {

    private Context ctx;
    // objeto da lista de itens
    private List<Produto> listaFinal;

    // interface do recyclerViewClickInterface
    private RecyclerViewClickInterface recyclerViewClickInterface;

    private ArrayList<Produto> lista;

    // construtor
    public ProdutosGradeAdapter(MostrarProdutoGrade ctx, List<Produto> listaFinal, RecyclerViewClickInterface recyclerViewClickInterface) {
        // ctx must be a MostrarProdutoGrade. listaFinal is the caller's own list, not a copy, and
        // filter clears and refills it.
        this.ctx = ctx;
        this.listaFinal = listaFinal;
        this.recyclerViewClickInterface = recyclerViewClickInterface;
    }

    @NonNull
    @Override

    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lista_produto_grade, parent, false);
        return new ViewHolder(view);
    }

    // controle das linhas
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // recebe cada linha da lista de produtos
        final Produto produto = listaFinal.get(position);
        holder.itemDescricao.setText(produto.getDescricaoMenuItem());
        // pt-BR currency format, e.g. 12.5 is shown as R$ 12,50.
        final Locale locale = new Locale("pt", "BR");
        // formata o preço
        final String precoFormatado = NumberFormat.getCurrencyInstance(locale).format(produto.getValorVenda());
        holder.itemPreco.setText(precoFormatado);
        // preenche o edtQuantidade
        holder.edtQuantidade.setText(String.valueOf(produto.getQuantidade()));
        // validade botão do menos
        holder.btnMenos.setEnabled(produto.getQuantidade() > 0);
        // clique dentro do botão menos
        holder.btnMenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // decrementa a quantidade do produto em 1 a cada clique
                holder.edtQuantidade.setText(String.valueOf(produto.getQuantidade() - 1));
                // The text and the enabled state use the old quantity minus 1, because
                // setQuantidade only runs on the next line. The button is disabled once the result
                // reaches 0.
                holder.btnMenos.setEnabled(produto.getQuantidade() - 1 > 0);
                produto.setQuantidade(produto.getQuantidade() - 1);

                // Called after the quantity change, so the screen sees the new value.
                MostrarProdutoGrade.validarAdicionarProduto(produto);
                // fica zerado ao retirar completamente o produto
                if(produto.getQuantidade() == 0) {
                    // When the quantity reaches 0, every composition is unselected and the
                    // complement text is cleared, so adding the item again starts with no
                    // complements.
                    for (int i = 0; i < produto.getListaProdutoComposicao().size(); i++) {
                        produto.getListaProdutoComposicao().get(i).setSelecionado(false);
                    }
                    holder.itemComplemento.setText("");
                }
            }
        });
        // clique dentro do botão mais
        holder.btnMais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // item sem quantidade, com preço zero e com composições abre a seleção da composição
                if(produto.getQuantidade() == 0 && produto.getValorVenda() == 0 && produto.getListaProdutoComposicao().size() > 0) {
                    // A zero-price item with compositions and no quantity is not incremented here.
                    // The composition screen is opened instead, using the bound position.
                    MostrarProdutoGrade.selecionarComposicao(position, ctx);
                } else {
                    // Same order as the minus button: the view is set from quantity + 1 first,
                    // then the model.
                    holder.edtQuantidade.setText(String.valueOf(produto.getQuantidade() + 1));
                    holder.btnMenos.setEnabled(produto.getQuantidade() + 1 > 0);
                    produto.setQuantidade(produto.getQuantidade() + 1);
                    MostrarProdutoGrade.validarAdicionarProduto(produto);
                }
            }
        });

        // Alternating row background: even positions grey, odd positions white.
        if (position % 2 == 0) {
            holder.itemCor.setBackground(ContextCompat.getDrawable(ctx, R.color.colorGrey ));
        } else {
            holder.itemCor.setBackground(ContextCompat.getDrawable(ctx, R.color.colorWhite));
        }

        // define a visibilidade do campo de complementos
        if(holder.itemComplemento == null) {
            holder.itemComplemento.setVisibility(View.GONE);
        } else {
            holder.itemComplemento.setVisibility(View.VISIBLE);
        }
        // exibe a descrição dos complementos
        holder.itemComplemento.setText("");

        // exibe a observação
        if(!produto.getObservacao().equals("")) {
            // The observation comes first, followed by a line break, and complements are appended
            // after it. getObservacao must not return null here.
            holder.itemComplemento.setText("Obs.: " + produto.getObservacao() + "\n");
        }

        for (int i = 0; i < produto.getListaProdutoComposicao().size(); i++) {
            if(produto.getListaProdutoComposicao().get(i).isSelecionado()){
                // Each selected composition is appended as "qty X description line total | ".
                // Quantity is a double, so replace(".0", "") turns 2.0 into "2". Free compositions
                // omit the price, and with quantity up to 1 they also omit the "qty X" prefix.
                String precoFormatadoc = NumberFormat.getCurrencyInstance(locale).format(produto.getListaProdutoComposicao().get(i).getValorVenda() * produto.getListaProdutoComposicao().get(i).getQuantidade());
                if(produto.getListaProdutoComposicao().get(i).getValorVenda() > 0) {
                    /**
                     * Composição paga
                     */
                    holder.itemComplemento.setText(holder.itemComplemento.getText().toString() +  String.valueOf(produto.getListaProdutoComposicao().get(i).getQuantidade()).replace(".0", "") + " X " + produto.getListaProdutoComposicao().get(i).getDescricao() + " " + precoFormatadoc + " | " );
                } else {
                    if(produto.getListaProdutoComposicao().get(i).getQuantidade() > 1) {
                        /**
                         * Composição Gratis e com qtd maior q 1
                         */
                        holder.itemComplemento.setText(holder.itemComplemento.getText().toString() +  String.valueOf(produto.getListaProdutoComposicao().get(i).getQuantidade()).replace(".0", "") + " X " + produto.getListaProdutoComposicao().get(i).getDescricao() + " | " );
                    } else {
                        /**
                         * Composição Gratis e com qtd menor/igual a 1
                         */
                        holder.itemComplemento.setText(holder.itemComplemento.getText().toString() +  produto.getListaProdutoComposicao().get(i).getDescricao() + " | " );
                    }
                }
            }
        }
    }


    // conta a lista de linhas
    @Override
    public int getItemCount() {
        return listaFinal.size();
    }

    /**
     * pesquisa o produro
     */
    // método responsável por filtra a lista da busca
    public void filter(String texto) {
        // The snapshot is taken on the first call, before the clear, and is never refreshed
        // afterwards.
        if(lista == null) {
            lista = new ArrayList<>();
            lista.addAll(listaFinal);
        }
        texto = texto.toLowerCase(Locale.getDefault());
        listaFinal.clear();

        // Empty text restores the full snapshot.
        if (texto.length() == 0) {
            listaFinal.addAll(lista);
        } else {
            for (Produto produtoAux: lista
            ) {
                // Code and description are joined before matching, so code "12" with description
                // "pizza" also matches "2piz".
                if((produtoAux.getCodigo().toLowerCase(Locale.getDefault())+produtoAux.getDescricao().toLowerCase(Locale.getDefault())).contains(texto)) {
                    listaFinal.add(produtoAux);
                }
            }
        }
        // Full refresh, since any number of rows can change.
        notifyDataSetChanged();
    }

    // classe interna de viewHolder, liga as variáveis de acordo com os itens da lista do recyclerView
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView itemDescricao, itemComplemento, itemPreco;
        Button btnMais, btnMenos;
        EditText edtQuantidade;
        LinearLayout itemCor;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemDescricao = itemView.findViewById(R.id.itemDescricao);
            itemComplemento = itemView.findViewById(R.id.itemComplemento);
            itemPreco = itemView.findViewById(R.id.itemPreco);
            btnMais = itemView.findViewById(R.id.btnMais);
            edtQuantidade = itemView.findViewById(R.id.edtQtd);
            btnMenos = itemView.findViewById(R.id.btnMenos);
            itemCor = itemView.findViewById(R.id.itemCor);

            // seta o click da visualização da classe
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the current position, which can be
                    // RecyclerView.NO_POSITION (-1) while the adapter is updating.
                    recyclerViewClickInterface.onItemClick(getAdapterPosition());
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    recyclerViewClickInterface.onLongItemClick(getAdapterPosition());
                    // Returning true consumes the long press, so the normal click is not also
                    // delivered.
                    return true;
                }
            });
        }
    }
}
