package com.solnevel.conductor.mapagestion;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

/**
 * A table of the app's database (DataBaseConfig); no line of the code reads or writes it.
 */
@Table(name = "SerialesMapBox")
public class SerialesMapBox extends Model {
}
