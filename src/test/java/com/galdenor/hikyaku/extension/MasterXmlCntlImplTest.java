/*
 * Registers the HikyakuCmsMain control settings from hikyakucms.xml with ControlXml, then looks up
 * a code through MasterXmlCntlImpl.
 */
package com.galdenor.hikyaku.extension;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

import com.galdenor.hikyaku.distribute.ControlXml;

/** マスタXML（master.xml）の引き当て */
class MasterXmlCntlImplTest {

    @Test
    void codeNotInMasterGivesEmptyValues() {
        // The settings are registered first, under the same ID the lookup object is then built
        // with.
        ControlXml.newInstance().setControl("HikyakuCmsMain", "hikyakucms.xml",
                ResourceBundle.getBundle("DistributeMessage"));
        MasterXmlControl mxc = new MasterXmlCntlImpl("HikyakuCmsMain");
        // A code absent from the master gives an empty result rather than an exception.
        assertTrue(mxc.getItemValue("messageData", "NONE").isEmpty());
    }
}
