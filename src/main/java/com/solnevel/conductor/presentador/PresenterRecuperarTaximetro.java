/*
 * Sends a taximeter recovery request built from vehicle, company, driver, position, date, state,
 * active flag, mileage and fare through the retrofit field from Presenter, and reports the outcome
 * to the listener given at construction. The call runs asynchronously through enqueue, so the
 * result arrives later via the listener. The listener gets the parsed body on HTTP 200 and null on
 * any other status or on a transport failure, so callers must treat null as failure.
 */
package com.solnevel.conductor.presentador;

import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.interfaces.OnComunicacionRecuperarTaximetro;
import com.solnevel.conductor.modelo.RecuperarTaximetro;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresenterRecuperarTaximetro extends Presenter {
	private OnComunicacionRecuperarTaximetro onComunicacionRecuperarTaximetro;
	
	public PresenterRecuperarTaximetro (OnComunicacionRecuperarTaximetro onComunicacionRecuperarTaximetro){
		this.onComunicacionRecuperarTaximetro = onComunicacionRecuperarTaximetro;
	}
	
	public void recuperarDatosTaximetro(int idVehiculo,int idEmpresa,int idConductor, double latitud, double longitud, String fecha, int estado, boolean activo, double kilometraje,double tarifa){
		
		retrofit.create(ApiKtaxi.OnComunicacionRecuperacionTaximetro.class)
				.resultadoRecuperarTaximetro(idVehiculo,idEmpresa,idConductor,latitud,longitud,fecha,estado,activo,kilometraje, tarifa)
				.enqueue(new Callback<RecuperarTaximetro>() {
					@Override
					public void onResponse(Call<RecuperarTaximetro> call, Response<RecuperarTaximetro> response) {
						System.out.println("RECUPERAR TAXIMETRO >>>>>"+response.body());
						// Only exactly 200 counts as success, so a 201 or 204 is reported as null.
						if (response.code()==200){
							RecuperarTaximetro taximetro = response.body();
							onComunicacionRecuperarTaximetro.respuestaRecuperarTaximetro(taximetro);
						}else {
                            onComunicacionRecuperarTaximetro.respuestaRecuperarTaximetro(null);
                        }
					}

					@Override
					public void onFailure(Call<RecuperarTaximetro> call, Throwable t) {
                        onComunicacionRecuperarTaximetro.respuestaRecuperarTaximetro(null);
					}
				});
	}
}
