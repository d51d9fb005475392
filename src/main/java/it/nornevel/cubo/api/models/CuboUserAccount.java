package it.nornevel.cubo.api.models;

/**
 * Account schema of the sign-in service; the app reads none of its fields.
 */
public class CuboUserAccount
{
}
