/*
 * Turns a string into a QR code BitMatrix of at least the requested size. encode checks its
 * arguments, reads error correction and margin from the optional hints, and has ZXing's Encoder
 * build the module grid. renderResult then scales that grid by a whole-number factor and centres
 * it. The four-argument encode passes null hints, which gives level L and a four-module quiet
 * zone.
 */
package barcode.qr.writer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

public final class QrCodeWriter implements Writer {

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }

    /**
     * 根据图片本身width height 渲染初始化/复写Writer.encode
     */
    @Override
    public BitMatrix encode(String contents,
                            BarcodeFormat format,
                            int width,
                            int height,
                            Map<EncodeHintType, ?> hints) throws WriterException {
        // Empty contents, any format other than QR_CODE, or a negative size throw
        // IllegalArgumentException. A size of zero passes, and the output then falls back to the
        // code's own size.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException(
                    "Requested dimensions are too small: " + width + 'x' + height);
        }

        //错误修正等级(默认L)
        ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
        //编码后的矩阵图白边 default=4
        int quietZone = 4;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // The hint is read through toString, so either an ErrorCorrectionLevel or its
                // name, such as "H", works; an unknown name makes valueOf throw.
                errorCorrectionLevel =
                        ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                // A margin whose text is not an integer throws NumberFormatException.
                quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
        }


        QRCode qrCode = Encoder.encode(contents, errorCorrectionLevel, hints);
        return renderResult(qrCode, width, height, quietZone);
    }

    /**
     * @param quietZone 留白
     */
    private static BitMatrix renderResult(QRCode code, int width, int height, int quietZone) {
        ByteMatrix input = code.getMatrix();
        if (input == null) {
            throw new IllegalStateException();
        }
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        // Shifting left by one doubles the margin to cover both sides: a 21-module code with
        // quietZone 4 gives 29.
        int qrWidth = inputWidth + (quietZone << 1);//两侧各加留白
        int qrHeight = inputHeight + (quietZone << 1);
        int outputWidth = Math.max(width, qrWidth);
        int outputHeight = Math.max(height, qrHeight);

        // The scale is the largest whole factor that fits both ways. For 200x200 and 29 modules it
        // is 200/29 = 6. A request below 29 makes the output grow to 29 with a factor of 1.
        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);

        // Padding centres the code without its margin, so for 200 it is (200 - 21*6)/2 = 37, and
        // the quiet zone comes from that leftover space.
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            // Write the contents of this row of the barcode
            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                // Each module equal to 1 fills a multiple-by-multiple square; every other cell
                // stays unset.
                if (input.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }

        }
        return output;
    }

}
