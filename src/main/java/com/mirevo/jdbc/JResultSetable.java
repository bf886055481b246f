package com.mirevo.jdbc;

import java.sql.SQLException;

import jet.connect.DbValue;

/**
 * Row source whose rows are copied into caller-supplied DbValue arrays; init receives the column
 * descriptions.
 */
public interface JResultSetable {

  public JMetaData getMetaData() throws SQLException;

  public int size() throws SQLException ;

  public ColumnDesc[] getColDescs() throws SQLException ;

  public boolean nextRecord(DbValue[] values) throws SQLException ;

  public void getRecord(DbValue[] values,int position) throws SQLException;

  public void init(ColumnDesc[] cl) throws SQLException;
}
