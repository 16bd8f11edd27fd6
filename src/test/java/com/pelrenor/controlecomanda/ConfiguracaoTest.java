/*
 * Checks the Configuracao screen: saving tests the typed address against the server before storing
 * it with the switch values in "config" and reloading Parametros, and searching scans the Wi-Fi
 * subnet for a server. IDS and CHAVES are paired by index, switch IDS[i] saving to key CHAVES[i],
 * and alternarChaves uses that pairing both to set the switches and to predict what gets stored.
 * Refused saves must leave "config" exactly as ComServidor set it up.
 */
package com.pelrenor.controlecomanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.Switch;

import com.pelrenor.controlecomanda.Classes.Parametros;
import com.pelrenor.controlecomanda.Telas.Configuracao;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import servidor.ServidorRest;

public class ConfiguracaoTest extends ComServidor {

    /**
     * Both arrays hold 16 entries in the same order; the key names do not always follow the switch
     * ids, as swtSalvarRequisicoes saving to usarConsultaOffline shows.
     */
    private static final int[] IDS = {R.id.swtImprimirItemDaComanda, R.id.swtInserirItemPeloCodigo,
            R.id.swtConsultarComandaQrCode, R.id.swtConsultarItemPorGrupo, R.id.swtConsultarItemPorSubGrupo,
            R.id.swtInserirMesaInicio, R.id.swtInserirPessoasInicio, R.id.swtSalvarRequisicoes,
            R.id.swtEnviarComandaAoConfirmarProduto, R.id.swtPortaria, R.id.swtIniciarComandaCaixa,
            R.id.swtMostrarEstoque, R.id.swtListaComandas, R.id.swtMostrarItensGrade, R.id.swtLerTagNfc,
            R.id.swValidarCPFComanda};
    private static final String[] CHAVES = {"imprimirItemComanda", "inserirItemPeloCodigo",
            "consultarComandaQrCode", "consultarItemPorGrupos", "consultarItemPorSubGrupo",
            "inserirMesaInicio", "inserirPessoasInicio", "usarConsultaOffline",
            "enviarComandaAoConfirmarProduto", "appPortaria", "iniciarComandaCaixa", "mostrarEstoque",
            "listaComandas", "mostrarItensGrade", "lerTagNfc", "validarCPFComanda"};

    /**
     * Builds the screen without an intent and types the address into the field, leaving the
     * switches as the screen loaded them.
     */
    private Configuracao abrirComEndereco(String endereco) {
        Configuracao tela = Robolectric.buildActivity(Configuracao.class).setup().get();
        ((EditText) tela.findViewById(R.id.edtEndereco)).setText(endereco);
        return tela;
    }

    /** Sets the switches on and off alternately; gives the value each key should then hold. */
    private Map<String, Boolean> alternarChaves(Configuracao tela) {
        // LinkedHashMap keeps the checks in array order. Even indexes are on: index 0,
        // imprimirItemComanda, is true; index 1, inserirItemPeloCodigo, is false; index 14,
        // lerTagNfc, is true.
        Map<String, Boolean> esperado = new LinkedHashMap<>();
        for (int i = 0; i < IDS.length; i++) {
            ((Switch) tela.findViewById(IDS[i])).setChecked(i % 2 == 0);
            esperado.put(CHAVES[i], i % 2 == 0);
        }
        return esperado;
    }

    @Test
    public void salvarTestaOServidorEGuardaEnderecoEChaves() throws Exception {
        // Clearing first means the ip and keys checked below can only have been written by this
        // save.
        config().edit().clear().commit();
        Configuracao tela = abrirComEndereco("127.0.0.1:" + servidor.porta());
        Map<String, Boolean> esperado = alternarChaves(tela);
        tela.findViewById(R.id.btnSalvar).performClick();
        esperar(tela::isFinishing);

        assertEquals("Conexão efetuada com sucesso!", ShadowToast.getTextOfLatestToast());
        assertEquals(ip, config().getString("ip", ""));
        for (Map.Entry<String, Boolean> e : esperado.entrySet()) {
            // The default is the opposite of the expected value, so a key the save never wrote
            // fails instead of passing by default.
            assertEquals(e.getKey(), e.getValue(), config().getBoolean(e.getKey(), !e.getValue()));
        }
        assertEquals(ip, Parametros.getInstance().getIp());
        // lerTagNfc sits at an even index, so it was switched on, and Parametros must already hold
        // it after the save.
        assertTrue(Parametros.getInstance().isLerTagNfc());
    }

    @Test
    public void recusasNaoGuardamNada() throws Exception {
        // A second server answers every path with the body in resposta[0] and records the method
        // and path of each request; the one-element array lets the handler see the body changed
        // later.
        List<String> pedidos = Collections.synchronizedList(new ArrayList<>());
        HttpServer outro = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String[] resposta = {"{\"status\":\"MANUTENCAO\"}"};
        outro.createContext("/", ex -> {
            pedidos.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
            byte[] corpo = resposta[0].getBytes();
            ex.sendResponseHeaders(200, corpo.length);
            ex.getResponseBody().write(corpo);
            ex.close();
        });
        outro.start();
        int fechada;
        // Binding port 0 and closing the socket gives a local port with nothing listening on it,
        // for a refused connection.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            fechada = s.getLocalPort();
        }
        try {
            // With an empty address the save stops at a toast, before any request.
            Configuracao tela = abrirComEndereco("");
            ((Switch) tela.findViewById(R.id.swtPortaria)).setChecked(true);
            tela.findViewById(R.id.btnSalvar).performClick();
            esperar(() -> ShadowToast.showedToast("Preencha o endereço"));

            ((EditText) tela.findViewById(R.id.edtEndereco)).setText("127.0.0.1:" + fechada);
            tela.findViewById(R.id.btnSalvar).performClick();
            // For a refused connection the toast is the error prefix followed by the exception
            // message.
            esperar(() -> ShadowToast.getTextOfLatestToast().contains("Failed to connect to /127.0.0.1:" + fechada));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Erro ao conectar \n"));

            ((EditText) tela.findViewById(R.id.edtEndereco)).setText("127.0.0.1:" + outro.getAddress().getPort());
            tela.findViewById(R.id.btnSalvar).performClick();
            // The server answers, but with a status body the screen does not accept, and that body
            // is shown after the prefix.
            esperar(() -> ShadowToast.getTextOfLatestToast().equals("Erro ao conectar \n{\"status\":\"MANUTENCAO\"}"));
            // Only one request reached the second server: a GET of the Status path under
            // /gen/rest/, built from the typed host:port.
            assertEquals(Collections.singletonList("GET /gen/rest/TSMPedidoGENFood/Status"), pedidos);
            // A body that is not JSON is refused the same way, its text shown as received.
            resposta[0] = "<html>status 502</html>";
            tela.findViewById(R.id.btnSalvar).performClick();
            esperar(() -> ShadowToast.getTextOfLatestToast().equals("Erro ao conectar \n<html>status 502</html>"));

            // The screen stays open, the ip from setup is untouched, and appPortaria, switched on
            // before the first save, was never written.
            assertFalse(tela.isFinishing());
            assertEquals(ip, config().getString("ip", ""));
            assertFalse(config().contains("appPortaria"));
        } finally {
            outro.stop(0);
        }
    }

    @Test
    public void buscarAchaOServidorNaSubredeDoWifiDe250ParaBaixo() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        ServidorRest segundo = ServidorRest.iniciar("127.0.0.248", 0, "stubs/server/dados.json");
        int porta = segundo.porta();
        // A server lower in the subnet on the same port must not be the one found.
        ServidorRest abaixo = ServidorRest.iniciar("127.0.0.100", porta, "stubs/server/dados.json");
        try {
            // validarCPFComanda is preset true; its switch sits at an odd index and is turned off
            // below, so reading false at the end proves the search's save wrote the switches.
            config().edit().clear().putBoolean("validarCPFComanda", true).commit();
            // Without a port the hosts are tried on the default one, where nothing answers here.
            Configuracao tela = abrirComEndereco("");
            tela.findViewById(R.id.btnBuscar).performClick();
            esperar(() -> ShadowToast.getTextOfLatestToast() != null);
            // With no server on the default port, the error toast reports a failed connection to
            // 127.0.0.2.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Erro ao conectar \nFailed to connect to /127.0.0.2"));

            ((EditText) tela.findViewById(R.id.edtEndereco)).setText("x:" + porta);
            Map<String, Boolean> esperado = alternarChaves(tela);
            tela.findViewById(R.id.btnBuscar).performClick();
            esperar(tela::isFinishing);

            // The found server is stored as a full URL and is also loaded into Parametros.
            assertEquals("http://127.0.0.248:" + porta + "/gen/rest/", config().getString("ip", ""));
            assertEquals("http://127.0.0.248:" + porta + "/gen/rest/", Parametros.getInstance().getIp());
            for (Map.Entry<String, Boolean> e : esperado.entrySet()) {
                assertEquals(e.getKey(), e.getValue(), config().getBoolean(e.getKey(), !e.getValue()));
            }
        } finally {
            // Both extra servers are stopped even when an assertion fails, so their ports are not
            // left bound.
            segundo.parar();
            abaixo.parar();
        }
    }
}
