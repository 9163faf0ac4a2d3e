/*
 * Feeds an ExpandableListView whose groups are package types and whose children are the package
 * entries of each type. Groups are read by position from padrePaquetes. Children are found by
 * using that group object as the key into hijosPaquetes, so both structures must share the same
 * group instances or equal keys. Group and child rows reuse convertView when given and otherwise
 * inflate their layout without a parent. clear empties only the child map, leaving every group
 * listed with zero children.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.RespuestaSaldoPaquetes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter para la lista Expanble de paquetes
 */

public class ExpandableListAdapterSaldoPaquetes extends BaseExpandableListAdapter {
    private static final String TAG = ExpandableListAdapterSaldoPaquetes.class.getName();
    private Activity _context;
    private ArrayList<RespuestaSaldoPaquetes.LPt> padrePaquetes;
    /**
     * Keyed by the group object itself, so lookups depend on LPt's equals and hashCode.
     */
    private HashMap<RespuestaSaldoPaquetes.LPt, List<RespuestaSaldoPaquetes.LP>> hijosPaquetes;
    private Utilidades utilidades;

    public ExpandableListAdapterSaldoPaquetes(Activity context, ArrayList<RespuestaSaldoPaquetes.LPt> padrePaquetes,
                                              HashMap<RespuestaSaldoPaquetes.LPt, List<RespuestaSaldoPaquetes.LP>> hijosPaquetes) {
        this._context = context;
        this.padrePaquetes = padrePaquetes;
        this.hijosPaquetes = hijosPaquetes;
        utilidades = new Utilidades();

    }

    /**
     * Clears the caller's map itself, not a copy; the groups stay, and getChildrenCount then
     * returns 0 for each one.
     */
    public void clear() {
        this.hijosPaquetes.clear();
        notifyDataSetChanged();
    }


    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Throws if the group has no list in the map. getChildrenCount reports 0 for such a group,
        // so the list view does not ask for its children.
        return this.hijosPaquetes.get(this.padrePaquetes.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within a group; hasStableIds returns false, so the list view does not rely
        // on these ids across changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final RespuestaSaldoPaquetes.LP child = (RespuestaSaldoPaquetes.LP) getChild(groupPosition, childPosition);
        Log.e(TAG, "getChildView: " + child.toString());
        // A reused row keeps its old views, so every field below is set again on each call and no
        // value from another child stays visible.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_paquetes_hijo, null);
        }
        LinearLayout layoutDescuento = convertView.findViewById(R.id.ly_item_descuento);
        TextView tvCredito = convertView.findViewById(R.id.tv_credito);
        TextView tvPromocional = convertView.findViewById(R.id.tv_promocional);
        TextView tvTotal = convertView.findViewById(R.id.tv_total);
        TextView tvCostoPorCarrera = convertView.findViewById(R.id.tv_costo_por_carrera);
        TextView tvDesde = convertView.findViewById(R.id.tv_desde);
        TextView tvHasta = convertView.findViewById(R.id.tv_hasta);
        TextView tvRelacion = convertView.findViewById(R.id.tv_relacion);

        tvTotal.setText(utilidades.dosDecimales(_context,child.getCreditoTotal()));
        tvCredito.setText(utilidades.dosDecimales(_context,child.getCredito()));
        tvPromocional.setText(utilidades.dosDecimales(_context,child.getCreditoPromocion()));
        // A referenciaD of -1 hides the discount block, and any other value, including 0, shows
        // it. The reset to VISIBLE matters for reused rows.
        if (child.getReferenciaD() == -1){
            layoutDescuento.setVisibility(View.GONE);
        }else{
            layoutDescuento.setVisibility(View.VISIBLE);
        }

        // Exact comparison with 1.0: only then is referenciaP shown as a percentage, e.g. 5
        // formats to the dosDecimales text followed by " %".
        if (child.getRelacionPorcentaje() == 1.0){
            tvCostoPorCarrera.setText(utilidades.dosDecimales(_context,child.getReferenciaP()).concat(" %"));
            tvRelacion.setText(utilidades.dosDecimales(_context,child.getReferenciaP()).concat(" %"));
        }else{
            tvCostoPorCarrera.setText(utilidades.dosDecimales(_context,child.getReferenciaP()));
            tvRelacion.setText(utilidades.dosDecimales(_context,child.getReferenciaP()));
        }


        // A null date falls back to a fixed text, so the field is never blank.
        tvDesde.setText(child.getDesde() != null ? child.getDesde() : "2018/02/12");
        tvHasta.setText(child.getHasta() != null ? child.getHasta() : "2018/02/12");
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The NullPointerException covers a group with no entry in the map, or a null list stored
        // for it.
        try {
            return this.hijosPaquetes.get(this.padrePaquetes.get(groupPosition))
                    .size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.padrePaquetes.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.padrePaquetes.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }

        TextView tvTitulo = convertView
                .findViewById(R.id.tv_titulo);
        TextView tvDescripcion = convertView
                .findViewById(R.id.tv_descripcion);
        // Group rows read the type and description from the same list position that getGroup
        // returns.
        RespuestaSaldoPaquetes.LPt headerTitle = this.padrePaquetes.get(groupPosition);

        tvTitulo.setText(headerTitle.getPaqueteTipo());
        tvDescripcion.setText(headerTitle.getDescripcion());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
