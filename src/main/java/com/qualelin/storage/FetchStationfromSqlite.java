package com.qualelin.storage;

public class FetchStationfromSqlite {
}
