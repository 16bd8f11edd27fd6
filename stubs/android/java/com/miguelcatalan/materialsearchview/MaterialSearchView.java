/*
 * Stand-in for the MaterialSearchView library, which no package registry serves. Written from the
 * app's callers (MostrarProduto, MostrarProdutoGrade): a hidden search field that the menu item
 * opens, that reports each change of its text, and that closeSearch hides again.
 */
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

public class MaterialSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    private final EditText campo;
    private OnQueryTextListener listener;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        campo = new EditText(context);
        campo.setHint("Pesquisar");
        campo.setSingleLine(true);
        addView(campo);
        setVisibility(GONE);
        campo.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onQueryTextChange(s.toString());
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        campo.setOnEditorActionListener((v, actionId, event) -> listener != null && listener.onQueryTextSubmit(campo.getText().toString()));
    }

    /**
     * The stand-in has no voice button, so there is nothing to show or hide.
     */
    public void setVoiceSearch(boolean voiceSearch) {
    }

    /**
     * Below API 29 this stub leaves the cursor unchanged, whereas the library sets the cursor
     * drawable on older versions as well.
     */
    public void setCursorDrawable(int drawable) {
        if (Build.VERSION.SDK_INT >= 29) {
            campo.setTextCursorDrawable(drawable);
        }
    }

    public void setEllipsize(boolean ellipsize) {
        campo.setEllipsize(ellipsize ? TextUtils.TruncateAt.END : null);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    public void setMenuItem(MenuItem item) {
        item.setOnMenuItemClickListener(menuItem -> {
            setVisibility(VISIBLE);
            campo.requestFocus();
            return true;
        });
    }

    public boolean isSearchOpen() {
        return getVisibility() == VISIBLE;
    }

    /**
     * This stub only hides the view, whereas the library's closeSearch also clears the query text.
     */
    public void closeSearch() {
        setVisibility(GONE);
    }

    public void setQuery(CharSequence query, boolean submit) {
        campo.setText(query);
        if (submit && listener != null) {
            listener.onQueryTextSubmit(query.toString());
        }
    }
}
