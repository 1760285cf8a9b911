package com.esri.mo2.data.qb;

public class QBException extends Exception {
}
