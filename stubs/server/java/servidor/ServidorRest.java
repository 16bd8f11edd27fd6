// Stand-in for the restaurant's REST server (service TSMPedidoGENFood) that the Controle Comanda app
// talks to. It is written from the app's callers, not from the real
// server. State is kept in memory, loaded at start from a sample data file (stubs/server/dados.json);
// every answer is computed from that state and from what the app sent. The kitchen printer is only
// logged to System.out.
package servidor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServidorRest {

    private static final String BASE = "/gen/rest/TSMPedidoGENFood/";
    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter HORA = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final LocalDate DIA_ZERO = LocalDate.of(1899, 12, 30);

    // ---- Shapes of the data file and of the wire (wire fields carry the app's names) ----

    static class Usuario { int id; String usuario, senha, nome; Boolean editarItemComanda, clubeTiro; Integer tamanhoComanda; }
    /** Menu category, group or subgroup row; grupo (the parent group of a subgroup) is not sent. */
    static class Linha { int comandaMenuId, empresaId = 1; String descricao = ""; boolean pizzaMontada; int grupo; }
    static class ProdutoComposicao { int produtoMatPrimaId; String descricao = ""; double valorVenda, quantidade, qtdeMatPrima; }
    /** categoria, grupo, subgrupo place the product in the menu; they are not sent. */
    static class Produto {
        int produtoId; String codigo = "", codigoBarras = "", descricao = "", descricaoMenuItem = "";
        double valorVenda, estoque; List<ProdutoComposicao> listaProdutoComposicao = new ArrayList<>();
        int categoria, grupo, subgrupo;
    }
    static class Composicao { String descricao, obs; double valor, quantidade; int ordenacao, produtoComposicaoId; }
    static class Item {
        int pedidoItemId, empresaId, produtoId;
        String codigo, codigoBarras, descricao, obs, foodHistorico, foodEntrada;
        double quantidade, valorUnitario, valorTotalItem; boolean imprimir, impresso;
        List<Composicao> listaPedidoItemComposicao;
    }
    /** nascimento is "dd/MM/yyyy" (or ""); credito is sent as the comanda's valorDesconto. */
    static class Cliente { String documento = "", nome = "", nascimento = ""; boolean bloqueado, bebidaBloqueada; double credito; }
    static class Pedido { int pedidoId; String mesa = "", veiculoPlaca = "", garcom = "", horaAbertura = ""; List<Item> itens = new ArrayList<>(); }
    /** A comanda number, the client it is tied to (by document, or only a name) and its open order (null when none). */
    static class RegComanda { String comanda, documento = "", nome = ""; boolean bloqueada; Pedido pedido; }
    /** The Comanda as the app reads and sends it. */
    static class Comanda {
        String comanda, prefixoCPF, mesa, tipo, garcom, veiculoPlaca, foodClienteNome, foodComandaBloqueada, horaAbertura;
        boolean foodClienteBebidaBloqueada; int pedidoId; double valorProdutos, valorTotal, valorDesconto;
        List<Item> listaItem;
    }
    static class Dados { List<Usuario> usuarios; List<Linha> categorias, grupos, subgrupos; List<Produto> produtos; List<Cliente> clientes; List<RegComanda> comandas; }

    // ---- State ----

    private final Dados dados;
    private final Map<String, RegComanda> comandas = new LinkedHashMap<>();
    private int ultimoPedido, ultimoItem;
    private HttpServer servidor;
    private ExecutorService executor;

    private ServidorRest(String arquivoDados) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(arquivoDados), StandardCharsets.UTF_8)) {
            dados = GSON.fromJson(r, Dados.class);
        }
        for (Produto p : dados.produtos)
            for (ProdutoComposicao c : p.listaProdutoComposicao) c.quantidade = c.qtdeMatPrima;
        for (RegComanda r : dados.comandas) {
            comandas.put(r.comanda, r);
            if (r.pedido == null) continue;
            r.pedido.pedidoId = ++ultimoPedido;
            Instant entrada = LocalDate.now().atTime(LocalTime.parse(r.pedido.horaAbertura))
                    .atZone(ZoneId.systemDefault()).toInstant();
            for (Item i : r.pedido.itens) itemDoArquivo(i, entrada);
        }
    }

    /** Fills a sample item (given by codigo, quantidade, obs, impresso) from its product, as the app would. */
    private void itemDoArquivo(Item i, Instant entrada) {
        Produto p = produtoPorCodigo(i.codigo);
        if (p == null) throw new IllegalArgumentException("dados: produto " + i.codigo + " inexistente");
        i.produtoId = p.produtoId;
        i.codigoBarras = p.codigoBarras;
        if (s(i.descricao).isEmpty()) i.descricao = p.descricao;
        if (i.listaPedidoItemComposicao == null) {
            i.listaPedidoItemComposicao = new ArrayList<>();
            for (ProdutoComposicao pc : p.listaProdutoComposicao) {
                Composicao c = new Composicao();
                c.descricao = pc.descricao;
                c.valor = pc.valorVenda * pc.quantidade;
                c.quantidade = pc.quantidade;
                c.ordenacao = i.listaPedidoItemComposicao.size() + 1;
                c.produtoComposicaoId = pc.produtoMatPrimaId;
                i.listaPedidoItemComposicao.add(c);
            }
        }
        if (i.valorUnitario == 0) {
            i.valorUnitario = p.valorVenda;
            for (Composicao c : i.listaPedidoItemComposicao) i.valorUnitario += c.valor;
        }
        i.imprimir = !i.impresso;
        novoItem(i, entrada);
    }

    // ---- Public API ----

    public static ServidorRest iniciar(String host, int porta, String arquivoDados) throws IOException {
        ServidorRest s = new ServidorRest(arquivoDados);
        s.servidor = HttpServer.create(new InetSocketAddress(host, porta), 0);
        s.servidor.createContext("/", s::tratar);
        s.executor = Executors.newCachedThreadPool();
        s.servidor.setExecutor(s.executor);
        s.servidor.start();
        return s;
    }

    public int porta() {
        return servidor.getAddress().getPort();
    }

    public void parar() {
        servidor.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("uso: ServidorRest host porta [arquivo de dados]");
            System.exit(2);
        }
        ServidorRest s = iniciar(args[0], Integer.parseInt(args[1]), args.length > 2 ? args[2] : "stubs/server/dados.json");
        System.out.println("http://" + args[0] + ":" + s.porta() + "/gen/rest/");
    }

    // ---- HTTP ----

    private void tratar(HttpExchange ex) throws IOException {
        int codigo = 200;
        String resposta;
        try {
            String corpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String caminho = ex.getRequestURI().getRawPath();
            String[] p = caminho.startsWith(BASE) ? caminho.substring(BASE.length()).split("/", -1) : null;
            // Each path argument is decoded alone, so an encoded "/" (%2F) stays inside its argument.
            for (int i = 0; p != null && i < p.length; i++) p[i] = URLDecoder.decode(p[i].replace("+", "%2B"), StandardCharsets.UTF_8);
            resposta = p != null ? responder(ex.getRequestMethod(), p, corpo) : null;
            if (resposta == null) {
                codigo = 404;
                resposta = "{\"status\":\"chamada desconhecida\"}";
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            codigo = 500;
            resposta = "{\"status\":\"erro\"}";
        }
        byte[] saida = resposta.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(codigo, saida.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(saida);
        }
    }

    /** Answers one call; p[0] is the call name, p[1..] its path arguments. null = unknown call. */
    private synchronized String responder(String metodo, String[] p, String corpo) {
        switch (metodo + " " + p[0] + "/" + (p.length - 1)) {
            case "GET Status/0": return status("OK");
            case "GET Login/2": return login(p[1], p[2]);
            case "GET CarregarComanda/1": return carregarComanda(p[1], null);
            case "GET CarregarComandaComCPF/2": return carregarComanda(p[1], p[2]);
            case "GET CarregarListaComanda/0": return listaComanda();
            case "GET CarregarMenu/0": return linhas(dados.categorias, null);
            case "GET CarregarGrupos/0": return linhas(dados.grupos, null);
            case "GET CarregarSubGrupos/2": return linhas(dados.subgrupos, numero(p[1]));
            case "GET CarregarMenuItem/2": return produtos("categoria", numero(p[1]));
            case "GET CarregarGruposItem/2": return produtos("grupo", numero(p[1]));
            case "GET CarregarSubGruposItem/2": return produtos("subgrupo", numero(p[1]));
            case "GET CarregarTodosProdutos/0": return produtos(null, 0);
            case "GET CarregarProdutoPorCodigo/1": return produto(produtoPorCodigo(p[1]));
            case "POST GravarComanda/0": return gravarComanda(ler(corpo, Comanda.class));
            case "POST TransferirItem/1": return transferirItem(p[1], ler(corpo, Comanda.class));
            case "GET ExcluirItemComanda/3": return excluirItem(p[1], numero(p[2]), numero(p[3]));
            case "POST PedidoItemNaoImpresso/0": return itemNaoImpresso(ler(corpo, Item.class));
            case "POST ImprimirPedido/0": return imprimirPedido(ler(corpo, Comanda.class));
            case "POST PedidoMesa/0": return pedidoMesaPessoas(ler(corpo, Comanda.class), true);
            case "POST PedidoPessoas/0": return pedidoMesaPessoas(ler(corpo, Comanda.class), false);
            case "GET ConsultarComandaAberta/1": return consultarComandaAberta(p[1]);
            case "GET ConsultarDocumentoPortaria/1": return consultarDocumento(p[1]);
            case "POST CadastrarComandaPortaria/0": return cadastrarComandaPortaria(ler(corpo, JsonObject.class));
            default: return null;
        }
    }

    // ---- Calls ----

    private String login(String usuario, String senha) {
        for (Usuario u : dados.usuarios) {
            if (!u.usuario.equalsIgnoreCase(usuario) || !u.senha.equals(senha)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("status", "OK");
            o.addProperty("id", u.id);
            o.addProperty("nome", u.nome);
            o.addProperty("editarItemComanda", Boolean.TRUE.equals(u.editarItemComanda));
            o.addProperty("clubeTiro", Boolean.TRUE.equals(u.clubeTiro));
            if (u.tamanhoComanda != null) o.addProperty("tamanhoComanda", u.tamanhoComanda);
            return o.toString();
        }
        return status("erro");
    }

    /** With cpf != null, only when the comanda's client document starts with those digits. */
    private String carregarComanda(String numero, String cpf) {
        RegComanda r = comandas.get(numero);
        if (r == null) return "null";
        if (cpf != null) {
            Cliente c = cliente(r.documento);
            if (c == null || cpf.isEmpty() || !c.documento.startsWith(cpf)) return "null";
        }
        return GSON.toJson(comandaJson(r, cpf));
    }

    private String listaComanda() {
        List<Comanda> lista = new ArrayList<>();
        for (RegComanda r : comandas.values()) if (r.pedido != null) lista.add(comandaJson(r, null));
        return GSON.toJson(lista);
    }

    /** The rows of a menu list; with grupo given only the subgroups of that group. */
    private String linhas(List<Linha> origem, Integer grupo) {
        JsonArray a = new JsonArray();
        for (Linha l : origem) if (grupo == null || l.grupo == grupo) a.add(semCampos(l, "grupo"));
        return a.toString();
    }

    /** The products whose field (categoria, grupo or subgrupo) equals id; all of them when campo is null. */
    private String produtos(String campo, int id) {
        JsonArray a = new JsonArray();
        for (Produto p : dados.produtos) {
            int valor = campo == null ? id : campo.equals("categoria") ? p.categoria : campo.equals("grupo") ? p.grupo : p.subgrupo;
            if (valor == id) a.add(semCampos(p, "categoria", "grupo", "subgrupo"));
        }
        return a.toString();
    }

    private String produto(Produto p) {
        return p == null ? "null" : semCampos(p, "categoria", "grupo", "subgrupo").toString();
    }

    private String gravarComanda(Comanda c) {
        RegComanda r = c == null ? null : comandas.get(c.comanda);
        if (r == null) return status("erro");
        List<Item> itens = c.listaItem == null ? new ArrayList<>() : c.listaItem;
        for (Item i : itens) {
            if (i.quantidade <= 0) return status("erro");
            if (i.pedidoItemId > 0 && (r.pedido == null || achar(r.pedido, i.pedidoItemId) == null)) return status("erro");
        }
        Pedido p = abrirPedido(r, c);
        for (Item i : itens) {
            if (i.pedidoItemId > 0) {
                Item e = achar(p, i.pedidoItemId);
                e.quantidade = i.quantidade;
                e.obs = s(i.obs);
                e.valorTotalItem = dinheiro(e.valorUnitario * e.quantidade);
            } else {
                p.itens.add(novoItem(i, Instant.now()));
            }
        }
        return status("OK");
    }

    /** Moves the items listed in the source comanda (by pedidoItemId) to the target's open order. */
    private String transferirItem(String destino, Comanda c) {
        RegComanda origem = c == null ? null : comandas.get(c.comanda), alvo = comandas.get(destino);
        if (origem == null || alvo == null || origem == alvo || origem.pedido == null || c.listaItem == null) return status("erro");
        List<Item> mover = new ArrayList<>();
        for (Item i : c.listaItem) {
            Item e = achar(origem.pedido, i.pedidoItemId);
            if (e != null && !mover.contains(e)) mover.add(e);
        }
        if (mover.isEmpty()) return status("erro");
        Pedido p = abrirPedido(alvo, null);
        origem.pedido.itens.removeAll(mover);
        p.itens.addAll(mover);
        if (origem.pedido.itens.isEmpty()) origem.pedido = null;
        return status("OK");
    }

    private String excluirItem(String numero, int pedidoItemId, int empresaId) {
        RegComanda r = comandas.get(numero);
        Item e = r == null || r.pedido == null ? null : achar(r.pedido, pedidoItemId);
        if (e == null || e.empresaId != empresaId) return status("erro");
        r.pedido.itens.remove(e);
        return status("OK");
    }

    /** The item is to be printed again; the app copies the current obs into it before sending. */
    private String itemNaoImpresso(Item i) {
        if (i != null) {
            for (RegComanda r : comandas.values()) {
                Item e = r.pedido == null ? null : achar(r.pedido, i.pedidoItemId);
                if (e == null) continue;
                e.imprimir = true;
                e.impresso = false;
                if (i.obs != null) e.obs = i.obs;
                return status("OK");
            }
        }
        return status("erro");
    }

    /** Marks the comanda's items to print as printed and logs one printer line per item. */
    private String imprimirPedido(Comanda c) {
        RegComanda r = c == null ? null : comandas.get(c.comanda);
        if (r == null || r.pedido == null) return status("erro");
        for (Item i : r.pedido.itens) {
            if (!i.imprimir) continue;
            StringBuilder linha = new StringBuilder("IMPRESSORA comanda " + r.comanda + ": " + qtde(i.quantidade) + " x " + i.descricao);
            List<String> comp = new ArrayList<>();
            for (Composicao pc : i.listaPedidoItemComposicao)
                comp.add(pc.quantidade > 1 ? qtde(pc.quantidade) + " x " + pc.descricao : pc.descricao);
            if (!comp.isEmpty()) linha.append(" (").append(String.join(", ", comp)).append(")");
            if (!i.obs.isEmpty()) linha.append(" obs ").append(i.obs);
            System.out.println(linha);
            i.imprimir = false;
            i.impresso = true;
        }
        return status("OK");
    }

    private String pedidoMesaPessoas(Comanda c, boolean mesa) {
        RegComanda r = c == null ? null : comandas.get(c.comanda);
        if (r == null) return status("erro");
        Pedido p = abrirPedido(r, c);
        if (mesa) p.mesa = s(c.mesa); else p.veiculoPlaca = s(c.veiculoPlaca);
        return status("OK");
    }

    private String consultarComandaAberta(String numero) {
        RegComanda r = comandas.get(numero);
        return status(r != null && r.pedido != null ? "SIM" : "NAO");
    }

    private String consultarDocumento(String documento) {
        Cliente c = cliente(documento);
        if (c == null) return "null";
        JsonObject o = new JsonObject();
        o.addProperty("foodClienteNome", c.nome);
        o.addProperty("foodClienteDataNscimento", c.nascimento.isEmpty() ? 0 : ChronoUnit.DAYS.between(DIA_ZERO, LocalDate.parse(c.nascimento, DATA)));
        o.addProperty("cliente_bloqueado", c.bloqueado);
        return o.toString();
    }

    /** Ties the comanda (created when unknown) to the client (created when unknown) and opens an order on it. */
    private String cadastrarComandaPortaria(JsonObject o) {
        if (o == null) return status("erro");
        String numero = texto(o, "comanda").trim(), documento = digitos(texto(o, "documento")), nome = texto(o, "nome").trim();
        if (numero.isEmpty()) return status("Comanda nao informada");
        RegComanda r = comandas.get(numero);
        if (r != null && r.pedido != null) return status("Comanda " + numero + " em uso");
        Cliente c = cliente(documento);
        if (c == null && nome.isEmpty()) return status("Nome nao informado");
        // Without a document (clube de tiro mode) the comanda keeps the name alone, with no client.
        if (c == null && !documento.isEmpty()) {
            c = new Cliente();
            c.documento = documento;
            c.nome = nome.toUpperCase();
            try {
                c.nascimento = LocalDate.parse(texto(o, "data_nascimento").trim(), DATA).format(DATA);
            } catch (RuntimeException e) {
                c.nascimento = "";
            }
            dados.clientes.add(c);
        }
        if (r == null) {
            r = new RegComanda();
            r.comanda = numero;
            comandas.put(numero, r);
        }
        r.documento = documento;
        r.nome = nome.toUpperCase();
        abrirPedido(r, null);
        return status("OK");
    }

    // ---- Helpers ----

    /** The comanda's open order, opened now (mesa, people and waiter from c, when given) if none is open. */
    private Pedido abrirPedido(RegComanda r, Comanda c) {
        if (r.pedido == null) {
            Pedido p = new Pedido();
            p.pedidoId = ++ultimoPedido;
            p.horaAbertura = LocalTime.now().format(HORA);
            if (c != null) {
                p.mesa = s(c.mesa);
                p.veiculoPlaca = s(c.veiculoPlaca);
                p.garcom = s(c.garcom);
            }
            r.pedido = p;
        }
        return r.pedido;
    }

    /** Gives a sent item a fresh id, the company, the entry time and its total; no null strings. */
    private Item novoItem(Item i, Instant entrada) {
        i.pedidoItemId = ++ultimoItem;
        i.empresaId = 1;
        i.foodEntrada = entrada.truncatedTo(ChronoUnit.SECONDS).toString();
        i.codigo = s(i.codigo);
        i.codigoBarras = s(i.codigoBarras);
        i.descricao = s(i.descricao);
        i.obs = s(i.obs);
        i.foodHistorico = s(i.foodHistorico);
        i.valorTotalItem = dinheiro(i.valorUnitario * i.quantidade);
        if (i.listaPedidoItemComposicao == null) i.listaPedidoItemComposicao = new ArrayList<>();
        for (Composicao c : i.listaPedidoItemComposicao) {
            c.descricao = s(c.descricao);
            c.obs = s(c.obs);
        }
        return i;
    }

    private Comanda comandaJson(RegComanda r, String cpf) {
        Cliente cli = cliente(r.documento);
        Pedido p = r.pedido;
        Comanda c = new Comanda();
        c.comanda = r.comanda;
        c.prefixoCPF = cpf == null ? "" : cpf;
        c.tipo = "PEDIDO";
        c.pedidoId = p == null ? 0 : p.pedidoId;
        c.mesa = p == null ? "" : p.mesa;
        c.veiculoPlaca = p == null ? "" : p.veiculoPlaca;
        c.garcom = p == null ? "" : p.garcom;
        c.horaAbertura = p == null ? "" : p.horaAbertura;
        c.listaItem = p == null ? new ArrayList<>() : p.itens;
        double total = 0;
        for (Item i : c.listaItem) total += i.valorTotalItem;
        c.valorProdutos = c.valorTotal = dinheiro(total);
        c.valorDesconto = cli == null ? 0 : cli.credito;
        c.foodClienteNome = cli == null ? r.nome : cli.nome;
        c.foodComandaBloqueada = r.bloqueada ? "V" : "F";
        c.foodClienteBebidaBloqueada = cli != null && cli.bebidaBloqueada;
        return c;
    }

    private Produto produtoPorCodigo(String codigo) {
        for (Produto p : dados.produtos)
            if (p.codigo.equals(codigo) || (!p.codigoBarras.isEmpty() && p.codigoBarras.equals(codigo))) return p;
        return null;
    }

    private Cliente cliente(String documento) {
        String d = digitos(documento);
        if (d.isEmpty()) return null;
        for (Cliente c : dados.clientes) if (c.documento.equals(d)) return c;
        return null;
    }

    private static Item achar(Pedido p, int pedidoItemId) {
        for (Item i : p.itens) if (i.pedidoItemId == pedidoItemId) return i;
        return null;
    }

    /** The body as type, or null when it is not valid JSON of that shape. */
    private static <T> T ler(String corpo, Class<T> tipo) {
        try {
            return GSON.fromJson(corpo, tipo);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonElement semCampos(Object o, String... campos) {
        JsonObject j = GSON.toJsonTree(o).getAsJsonObject();
        for (String c : campos) j.remove(c);
        return j;
    }

    private static String status(String s) {
        JsonObject o = new JsonObject();
        o.addProperty("status", s);
        return o.toString();
    }

    private static String texto(JsonObject o, String campo) {
        JsonElement e = o.get(campo);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int numero(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    private static String qtde(double q) {
        return q == Math.rint(q) ? String.valueOf((long) q) : String.valueOf(q);
    }

    private static double dinheiro(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String digitos(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    private static String s(String s) {
        return s == null ? "" : s;
    }
}
