package it.nornevel.cubo.api.models;

/**
 * Account schema of the sign-in service: the signed-in account is the logged user.
 */
public class CuboUserAccount extends User
{
}
