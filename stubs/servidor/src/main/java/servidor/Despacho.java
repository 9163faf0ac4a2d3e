package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the dispatch server that commands the drivers' phones (the socket that the app's
 * ServicioSockets holds): plain TCP, one JSON object a line, {"evento": name, ...}. It keeps the
 * pending requests (datos.json "solicitudes" and the ones a tester adds) and the driver's state,
 * and answers the app's events from them. On its standard input a tester plays the passenger and
 * the dispatcher ("ayuda" lists the commands). One phone at a time: the last one to connect.
 */
public class Despacho {

    private final JsonArray pendientes = new JsonArray();
    /** Requests this driver ignored: "s<idSolicitud>" or "p<idPedido>". */
    private final Set<String> ignoradas = new HashSet<>();
    private PrintWriter telefono;
    private int siguienteId = 1000;
    /** 1 free, 6 busy. */
    private int estadoTaxi = 1;
    private JsonObject seleccionada;
    /** The ride the passenger accepted last, until it is charged: its charges are answered from it. */
    private JsonObject carrera;
    /** Minutes (ride) or price (order) offered for the selected request; null before the offer. */
    private Double oferta;
    private final JsonObject datos;
    /** The chat of the ride in progress and the voice channels. */
    private final Conversacion conversacion = new Conversacion(this::enviar);
    /** The driver of the phone (its "conectar" event). */
    private int idUsuario;

    Despacho(JsonObject datos) {
        this.datos = datos;
        for (JsonElement e : Servidor.arreglo(datos, "solicitudes")) {
            pendientes.add(e.deepCopy());
        }
    }

    /** Listens for the phone on the port and reads the tester's commands from standard input. */
    void iniciar(int puerto) throws IOException {
        ServerSocket servidor = new ServerSocket(puerto, 5, InetAddress.getLoopbackAddress());
        Thread aceptar = new Thread(() -> {
            while (true) {
                try {
                    Socket s = servidor.accept();
                    new Thread(() -> atender(s)).start();
                } catch (IOException e) {
                    System.out.println("Despacho: " + e.getMessage());
                    return;
                }
            }
        });
        aceptar.setDaemon(true);
        aceptar.start();
        Thread consola = new Thread(() -> {
            try {
                BufferedReader entrada = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                String linea;
                while ((linea = entrada.readLine()) != null) {
                    System.out.println(comando(linea.trim()));
                }
            } catch (IOException e) {
                System.out.println("Despacho: " + e.getMessage());
            }
        });
        consola.setDaemon(true);
        consola.start();
        System.out.println("Servidor: despacho en 127.0.0.1:" + puerto + " (escriba \"ayuda\")");
    }

    private void atender(Socket s) {
        try (s) {
            PrintWriter salida = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
            synchronized (this) {
                telefono = salida;
            }
            BufferedReader entrada = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String linea;
            while ((linea = entrada.readLine()) != null) {
                System.out.println("<- " + linea);
                synchronized (this) {
                    evento(JsonParser.parseString(linea).getAsJsonObject());
                }
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("Despacho: " + e.getMessage());
        }
    }

    private void enviar(JsonObject evento) {
        System.out.println("-> " + evento);
        if (telefono != null) {
            telefono.println(evento);
        }
    }

    private static JsonObject evento(String nombre) {
        JsonObject o = new JsonObject();
        o.addProperty("evento", nombre);
        return o;
    }

    private static String clave(JsonObject s) {
        int idPedido = entero(s, "idPedido");
        return idPedido != 0 ? "p" + idPedido : "s" + entero(s, "idSolicitud");
    }

    private static int entero(JsonObject o, String nombre) {
        return o.has(nombre) && !o.get(nombre).isJsonNull() ? o.get(nombre).getAsInt() : 0;
    }

    /** The pending requests that the driver has not ignored, when he is free. */
    private void enviarLista(boolean pantalla) {
        if (estadoTaxi == 6) {
            return;
        }
        JsonArray lista = new JsonArray();
        for (JsonElement e : pendientes) {
            if (!ignoradas.contains(clave(e.getAsJsonObject()))) {
                // The passenger's PINs stay here: they check his charges.
                JsonObject solicitud = e.getAsJsonObject().deepCopy();
                solicitud.remove("pinVoucher");
                solicitud.remove("pinDineroElectronico");
                lista.add(solicitud);
            }
        }
        JsonObject o = evento("nuevasolicitud");
        o.add("solicitudes", lista);
        o.addProperty("pantalla", pantalla);
        enviar(o);
    }

    private JsonObject buscar(String clave) {
        for (JsonElement e : pendientes) {
            if (clave(e.getAsJsonObject()).equals(clave)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** An event from the phone. */
    private void evento(JsonObject o) {
        conversacion.evento(o);
        switch (o.get("evento").getAsString()) {
            case "consultarSolicitudesEntrantes":
                enviarLista(false);
                break;
            case "estadoDelTaxi":
                // Going free, the driver gets the requests that waited while he was busy.
                boolean eraOcupado = estadoTaxi == 6;
                estadoTaxi = entero(o, "estado");
                if (eraOcupado && estadoTaxi != 6) {
                    enviarLista(false);
                }
                break;
            case "seleccionarSolicitud":
                seleccionada = buscar((entero(o, "tipo") == 2 ? "p" : "s") + entero(o, "id"));
                oferta = null;
                break;
            case "enviarTiempo":
            case "enviarAceptarPedido":
                if (seleccionada != null) {
                    boolean pedido = o.has("precio");
                    oferta = pedido ? o.get("precio").getAsDouble() : o.get("minutos").getAsDouble();
                    JsonObject r = evento("tiempoEnviado");
                    r.addProperty("minutos", pedido ? 0 : oferta.intValue());
                    enviar(r);
                    System.out.println("El conductor ofrece " + (pedido ? "$" + oferta : oferta.intValue() + " min")
                            + " a " + clave(seleccionada) + ": \"aceptar\" o \"rechazar\".");
                }
                break;
            case "retomarCarreras":
            case "estadoSolicitud":
            case "estadoPedido":
                if (seleccionada != null && oferta != null) {
                    JsonObject r = evento("tiempoEnviado");
                    r.addProperty("minutos", oferta.intValue());
                    enviar(r);
                }
                break;
            case "eliminarDeLaLista":
                ignoradas.add(clave(o));
                break;
            case "rechazarSolicitud":
            case "borrarCarreraSeleccionada":
            case "cancelarSolicitud":
            case "cancelarPedido":
            case "activarAlCancelar":
                seleccionada = null;
                oferta = null;
                break;
            case "conectar":
                idUsuario = entero(o, "idUsuario");
                break;
            case "enviarEvento":
                // tipo 2: the driver's notice of possible requests where he is; the dispatcher
                // reports them to the drivers (here, the phone).
                if (entero(o, "tipo") == 2) {
                    System.out.println("El conductor avisa de posibles solicitudes en " + o.get("latitud") + ", " + o.get("longitud"));
                    enviar(lugar("posiblesSolicitudes", o.get("latitud").getAsDouble(), o.get("longitud").getAsDouble(),
                            "Aviso de posibles solicitudes"));
                }
                break;
            case "compraServicio":
                enviar(Saldo.compraServicio(datos, idUsuario, entero(o, "idEmpresa"), o.get("valor").getAsString()));
                break;
            case "efectivoCobrar":
            case "efectivoCobrarConDriverPedido":
            case "voucherCobraVaucherConConfirmacion":
            case "voucherConPin":
            case "voucherCobraVaucherClienteUido":
            case "DineroElectronicoCobrar":
                enviar(cobrar(o));
                break;
            default:
                break;
        }
    }

    /**
     * The payment service's answer to a charge (envioCobro: 1 done, -1 refused), from the ride the
     * passenger accepted: cash is always taken; a voucher only for a ride paid by voucher
     * (tipoFormaPago 1), with its PIN when one is given; electronic money with the passenger's user
     * and PIN.
     */
    private JsonObject cobrar(JsonObject o) {
        String forma = o.get("evento").getAsString();
        boolean deLaCarrera = carrera != null && entero(carrera, "idSolicitud") == entero(o, "idSolicitud");
        String error = null;
        if (forma.startsWith("voucher")) {
            if (!deLaCarrera || entero(carrera, "tipoFormaPago") != 1) {
                error = "La solicitud no fue realizada con voucher";
            } else if (forma.equals("voucherConPin") && !texto(carrera, "pinVoucher").equals(texto(o, "pin"))) {
                error = "El PIN del voucher es incorrecto";
            }
        } else if (forma.equals("DineroElectronicoCobrar")) {
            if (!deLaCarrera || !texto(carrera, "usuarioDineroElectronico").equals(texto(o, "usuario"))
                    || !texto(carrera, "pinDineroElectronico").equals(texto(o, "pin"))) {
                error = "Usuario o PIN de dinero electrónico incorrectos";
            }
        }
        if (error == null && deLaCarrera) {
            carrera = null;
        }
        JsonObject cobro = evento("envioCobro");
        cobro.addProperty("estado", error == null ? 1 : -1);
        cobro.addProperty("mensaje", error == null ? "Cobro registrado" : error);
        return cobro;
    }

    /** A place event of the dispatcher (posiblesSolicitudes, panico): lt, lg, message m, carga. */
    private static JsonObject lugar(String nombre, double lt, double lg, String m) {
        JsonObject o = evento(nombre);
        o.addProperty("lt", lt);
        o.addProperty("lg", lg);
        o.addProperty("m", m);
        o.addProperty("carga", true);
        return o;
    }

    private static String texto(JsonObject o, String nombre) {
        return o.has(nombre) && !o.get(nombre).isJsonNull() ? o.get(nombre).getAsString() : "";
    }

    /** A command of the tester; returns what to show him. */
    synchronized String comando(String linea) {
        String[] p = linea.split("\\s+", 2);
        String resto = p.length > 1 ? p[1] : "";
        JsonObject o;
        switch (p[0]) {
            case "ayuda":
                return String.join("\n",
                        "estado                      solicitudes pendientes y estado del conductor",
                        "nueva carrera|compra|encomienda NOMBRE   el pasajero pide (llega a un conductor libre)",
                        "aceptar | rechazar          el pasajero acepta o rechaza la oferta (tiempo o precio)",
                        "cancelar ID                 el pasajero cancela la solicitud o el pedido ID",
                        "atendida ID                 otro conductor atendió la solicitud ID",
                        "deuda MENSAJE               aviso de deuda pendiente",
                        "otraapp PAQUETE [detener] [ocupado]   aplicación no permitida",
                        "actualizar MENSAJE          actualización obligatoria",
                        "alerta MENSAJE              alerta del despacho",
                        "callcenter ID               solicitud de call center (ID <= 0 cierra la lista)",
                        "integridad ocupado|dialogo|cerrar|error   dispositivo no confiable",
                        "cliente si|no               conexión del cliente",
                        "espera TITULO | finespera   espera del despacho",
                        "posibles LAT LNG MENSAJE | posibles fin   posibles solicitudes en un lugar (mapa)",
                        "panico LAT LNG MENSAJE | panico fin       alerta de pánico en un lugar (mapa)",
                        "enviar JSON                 un evento cualquiera",
                        Conversacion.AYUDA);
            case "estado":
                return "conductor " + (estadoTaxi == 6 ? "ocupado" : "libre") + ", seleccionada "
                        + (seleccionada == null ? "ninguna" : clave(seleccionada)) + ", oferta " + oferta
                        + "\npendientes " + pendientes;
            case "nueva":
                String[] n = resto.split("\\s+", 2);
                o = new JsonObject();
                int id = siguienteId++;
                o.addProperty("idSolicitud", id);
                o.addProperty("nombresCliente", n.length > 1 ? n[1] : "Cliente " + id);
                o.addProperty("callePrincipal", "Av. Universitaria");
                o.addProperty("calleSecundaria", "Mercadillo");
                o.addProperty("barrio", "Centro");
                o.addProperty("referencia", "Frente al parque");
                o.addProperty("latitud", -3.9931);
                o.addProperty("longitud", -79.2042);
                o.addProperty("distancia", 1.2);
                o.addProperty("tiempo", 4);
                if (!n[0].equals("carrera")) {
                    o.addProperty("idPedido", id);
                    o.addProperty("t", n[0].equals("compra") ? 1 : 2);
                    o.addProperty("pedido", n[0].equals("compra") ? "Medicinas de la farmacia" : "Un sobre");
                    o.addProperty("lugarCompra", "Farmacia Central");
                    o.addProperty("bE", "San Sebastián");
                    JsonArray lp = new JsonArray();
                    lp.add(2.0);
                    lp.add(2.5);
                    lp.add(3.0);
                    o.add("lp", lp);
                    o.addProperty("m", 5.0);
                    o.addProperty("au", 0.5);
                }
                pendientes.add(o);
                enviarLista(true);
                return "nueva " + clave(o);
            case "aceptar":
            case "rechazar":
                if (seleccionada == null || oferta == null) {
                    return "no hay oferta del conductor";
                }
                o = evento("clienteAceptoTiempo");
                o.addProperty("aceptado", p[0].equals("aceptar"));
                o.addProperty("mensaje", p[0].equals("aceptar") ? "El cliente aceptó" : "El cliente no aceptó");
                if (p[0].equals("aceptar")) {
                    pendientes.remove(seleccionada);
                    carrera = seleccionada;
                    conversacion.iniciar(seleccionada);
                }
                seleccionada = null;
                oferta = null;
                enviar(o);
                return "listo";
            case "cancelar":
            case "atendida":
                JsonObject s = buscar("s" + resto);
                if (s == null) {
                    s = buscar("p" + resto);
                }
                if (s == null) {
                    return "no existe " + resto;
                }
                pendientes.remove(s);
                if (s == seleccionada) {
                    seleccionada = null;
                    oferta = null;
                    if (p[0].equals("cancelar")) {
                        o = evento(entero(s, "idPedido") != 0 ? "clienteCanceloPedido" : "clienteCanceloSolicitud");
                        o.addProperty("mensaje", "El cliente canceló la solicitud");
                        o.addProperty("idSolicitud", entero(s, "idSolicitud"));
                        o.addProperty("idPedido", entero(s, "idPedido"));
                    } else {
                        o = evento("solicitudAtendida");
                        o.addProperty("mensaje", "La solicitud ya fue atendida por otro conductor");
                    }
                    enviar(o);
                } else {
                    o = evento("alertasDialogos");
                    o.addProperty("idSolicitud", entero(s, "idSolicitud"));
                    enviar(o);
                    enviarLista(false);
                }
                return "listo";
            case "deuda":
                o = evento("solicitudAtendidaACK");
                JsonObject pp = new JsonObject();
                pp.addProperty("ms", resto);
                JsonObject l = new JsonObject();
                l.add("p", pp);
                o.add("l", l);
                enviar(o);
                return "listo";
            case "otraapp":
                o = evento("otraApp");
                o.addProperty("mensaje", "Debe cerrar o desinstalar la aplicación no permitida");
                o.addProperty("paquete", resto.split("\\s+")[0]);
                o.addProperty("detener", resto.contains("detener"));
                o.addProperty("cambioOcupado", resto.contains("ocupado"));
                enviar(o);
                return "listo";
            case "actualizar":
            case "alerta":
                o = evento(p[0].equals("actualizar") ? "configuracionServidorHelp" : "mensajeAlertaCancelar");
                o.addProperty("mensaje", resto);
                enviar(o);
                return "listo";
            case "callcenter":
                o = evento("solicitudCallCenter");
                JsonObject cc = new JsonObject();
                cc.addProperty("idSolicitud", Integer.parseInt(resto));
                o.add("solicitud", cc);
                enviar(o);
                return "listo";
            case "integridad":
                switch (resto) {
                    case "ocupado":
                        o = evento("corazonMalvadoCambiarOcupado");
                        break;
                    case "error":
                        o = evento("corazonMalvadoDialogoError");
                        o.addProperty("lanzarError", false);
                        break;
                    default:
                        o = evento("corazonMalvadoDialogo");
                        o.addProperty("finActivity", resto.equals("cerrar"));
                        break;
                }
                enviar(o);
                return "listo";
            case "cliente":
                o = evento("cambiarEstado");
                o.addProperty("cliente", resto.equals("si"));
                enviar(o);
                return "listo";
            case "espera":
                o = evento("mostrarEspera");
                o.addProperty("titulo", resto);
                enviar(o);
                return "listo";
            case "finespera":
                enviar(evento("ocultarEspera"));
                return "listo";
            case "posibles":
            case "panico":
                String nombre = p[0].equals("posibles") ? "posiblesSolicitudes" : "panico";
                if (resto.equals("fin")) {
                    o = lugar(nombre, 0, 0, "");
                    o.addProperty("carga", false);
                } else {
                    String[] partes = resto.split("\\s+", 3);
                    o = lugar(nombre, Double.parseDouble(partes[0]), Double.parseDouble(partes[1]), partes.length > 2 ? partes[2] : "");
                }
                enviar(o);
                return "listo";
            case "enviar":
                enviar(JsonParser.parseString(resto).getAsJsonObject());
                return "listo";
            default:
                String r = conversacion.comando(p[0], resto);
                return r != null ? r : "comando desconocido (\"ayuda\")";
        }
    }
}
