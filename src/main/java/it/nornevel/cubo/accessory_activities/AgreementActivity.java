package it.nornevel.cubo.accessory_activities;

import it.nornevel.cubo.abstract_classes.CuboBaseActivity;

/**
 * Agreement page; it has its own place in the page order of CuboBaseActivity, and nothing opens it
 * yet.
 */
public class AgreementActivity extends CuboBaseActivity {
}
