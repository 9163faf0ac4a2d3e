package com.solnevel.conductor.modelo;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

/**
 * A table of the app's database (DataBaseConfig); no line of the code reads or writes it.
 */
@Table(name = "PosicionNueva")
public class PosicionNueva extends Model {
}
